package besom.api.postgresql.inputs

import besom.types.{Input, Context, Output}

/**
 * A client certificate: the certificate and its private key. The private constructor makes apply
 * the only way to build one.
 */
final case class ProviderClientcertArgs private (
  cert: Output[String],
  key: Output[String]
)

object ProviderClientcertArgs:
  def apply(cert: Input[String], key: Input[String])(using Context): ProviderClientcertArgs =
    new ProviderClientcertArgs(cert = cert.asOutput(isSecret = false), key = key.asOutput(isSecret = false))

  given encoder(using Context): besom.types.Encoder[ProviderClientcertArgs] =
    besom.internal.Encoder.derived[ProviderClientcertArgs]

  given argsEncoder(using Context): besom.types.ArgsEncoder[ProviderClientcertArgs] =
    besom.internal.ArgsEncoder.derived[ProviderClientcertArgs]
