/*
 * Models the PostgreSQL provider as a Besom provider resource, with each connection and
 * authentication setting held as an Output. The companion's apply passes a name, ProviderArgs and
 * custom resource options to the context under the provider type token, and returns the Provider
 * inside an Output. The given decoders let the runtime build a Provider from resource state. The
 * extension methods let callers read each field straight from an Output[Provider].
 */
package besom.api.postgresql

import besom.util.*
import besom.types.*

/**
 * The private constructor keeps user code from building instances directly, so they come through
 * the companion's apply or the decoders.
 */
final case class Provider private (
  urn: Output[URN],
  id: Output[ResourceId],
  awsRdsIamAuth: Output[Option[Boolean]],
  awsRdsIamProfile: Output[Option[String]],
  awsRdsIamRegion: Output[Option[String]],
  azureIdentityAuth: Output[Option[Boolean]],
  azureTenantId: Output[Option[String]],
  clientcert: Output[Option[outputs.ProviderClientcert]],
  connectTimeout: Output[Option[Int]],
  database: Output[Option[String]],
  databaseUsername: Output[Option[String]],
  expectedVersion: Output[Option[String]],
  host: Output[Option[String]],
  maxConnections: Output[Option[Int]],
  password: Output[Option[String]],
  port: Output[Option[Int]],
  scheme: Output[Option[String]],
  sslMode: Output[Option[String]],
  sslmode: Output[Option[String]],
  sslrootcert: Output[Option[String]],
  superuser: Output[Option[Boolean]],
  username: Output[Option[String]]
) extends besom.ProviderResource

object Provider extends besom.ResourceCompanion[Provider]:
  /**
   * The context is a using parameter ahead of name, so callers pass only name, args and opts. The
   * opts context function needs a ResourceOptsVariant.Custom, which is supplied explicitly when it
   * is applied; by default it yields an empty CustomResourceOptions.
   */
  def apply(using ctx: besom.types.Context)(
    name: besom.util.NonEmptyString,
    args: ProviderArgs = ProviderArgs(),
    opts: besom.ResourceOptsVariant.Custom ?=> besom.CustomResourceOptions = besom.CustomResourceOptions()
  ): besom.types.Output[Provider] = ctx.readOrRegisterResource[Provider, ProviderArgs](
    "pulumi:providers:postgresql",
    name,
    args,
    opts(using besom.ResourceOptsVariant.Custom)
  )

  /**
   * This is the same token string that apply passes, so a change to one must be matched in the
   * other.
   */
  private[besom] def typeToken: besom.types.ResourceType = "pulumi:providers:postgresql"

  given resourceDecoder(using besom.types.Context): besom.types.ResourceDecoder[Provider] =
    besom.internal.ResourceDecoder.derived[Provider]

  /**
   * Builds Provider values through the custom-resource decoder, next to the resourceDecoder above.
   */
  given decoder(using besom.types.Context): besom.types.Decoder[Provider] =
    besom.internal.Decoder.customResourceDecoder[Provider]

  // Field accessors lifted onto an Output of the resource
  given outputOps: {} with
    extension (output: besom.types.Output[Provider])
      /**
       * flatMap is needed rather than map because each field is itself an Output, and map would
       * give a nested Output[Output[...]].
       */
      def urn: besom.types.Output[besom.types.URN] = output.flatMap(_.urn)
      def id: besom.types.Output[besom.types.ResourceId] = output.flatMap(_.id)
      def awsRdsIamAuth: besom.types.Output[Option[Boolean]] = output.flatMap(_.awsRdsIamAuth)
      def awsRdsIamProfile: besom.types.Output[Option[String]] = output.flatMap(_.awsRdsIamProfile)
      def awsRdsIamRegion: besom.types.Output[Option[String]] = output.flatMap(_.awsRdsIamRegion)
      def azureIdentityAuth: besom.types.Output[Option[Boolean]] = output.flatMap(_.azureIdentityAuth)
      def azureTenantId: besom.types.Output[Option[String]] = output.flatMap(_.azureTenantId)
      def clientcert: besom.types.Output[Option[outputs.ProviderClientcert]] = output.flatMap(_.clientcert)
      def connectTimeout: besom.types.Output[Option[Int]] = output.flatMap(_.connectTimeout)
      def database: besom.types.Output[Option[String]] = output.flatMap(_.database)
      def databaseUsername: besom.types.Output[Option[String]] = output.flatMap(_.databaseUsername)
      def expectedVersion: besom.types.Output[Option[String]] = output.flatMap(_.expectedVersion)
      def host: besom.types.Output[Option[String]] = output.flatMap(_.host)
      def maxConnections: besom.types.Output[Option[Int]] = output.flatMap(_.maxConnections)
      def password: besom.types.Output[Option[String]] = output.flatMap(_.password)
      def port: besom.types.Output[Option[Int]] = output.flatMap(_.port)
      def scheme: besom.types.Output[Option[String]] = output.flatMap(_.scheme)
      def sslMode: besom.types.Output[Option[String]] = output.flatMap(_.sslMode)
      def sslmode: besom.types.Output[Option[String]] = output.flatMap(_.sslmode)
      def sslrootcert: besom.types.Output[Option[String]] = output.flatMap(_.sslrootcert)
      def superuser: besom.types.Output[Option[Boolean]] = output.flatMap(_.superuser)
      def username: besom.types.Output[Option[String]] = output.flatMap(_.username)
