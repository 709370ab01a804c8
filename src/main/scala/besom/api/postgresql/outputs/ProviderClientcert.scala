/*
 * Decodes a provider's client certificate, a cert and a key string, from a field-keyed map. It
 * gives extension accessors on both an Output of the certificate and an Output of an optional one.
 * The decoder zips the two unmangled labels with two String decoders in field order.
 */
package besom.api.postgresql.outputs

final case class ProviderClientcert private(
  cert: String,
  key: String,
)

object ProviderClientcert:
  given decoder(using besom.types.Context): besom.types.Decoder[ProviderClientcert] =
    import besom.internal.Decoder.given
    lazy val labels = List(
      "cert",
      "key",
    )
    lazy val instances = List(
      summon[besom.types.Decoder[String]],
      summon[besom.types.Decoder[String]],
    )
    // Both lists follow the case class field order, because zip stops at the shorter list.
    lazy val nameDecoderPairs = labels
      .map(name => besom.internal.NameUnmangler.unmanglePropertyName(name))
      .zip(instances)
    besom.internal.Decoder.decoderProduct(this, nameDecoderPairs)

  given outputOps: {} with
    extension (output: besom.types.Output[ProviderClientcert])
      def cert: besom.types.Output[String] = output.map(_.cert)
      def key: besom.types.Output[String] = output.map(_.key)
    end extension

  /**
   * Maps inside the Option, so an Output holding None yields Output(None) from cert and key, and
   * Some(c) yields Some(c.cert).
   */
  given optionOutputOps: {} with
    extension (output: besom.types.Output[Option[ProviderClientcert]])
      def cert: besom.types.Output[Option[String]] = output.map(_.map(_.cert))
      def key: besom.types.Output[Option[String]] = output.map(_.map(_.key))
    end extension
end ProviderClientcert
