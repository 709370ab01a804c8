/*
 * Models a PostgreSQL grant as a Besom custom resource. The case class holds each resource
 * property as an Output. The companion reads or registers the resource through the Context under a
 * fixed type token, and supplies decoders that rebuild a Grant from resource state. Extension
 * methods let callers read properties directly from an Output[Grant].
 */
package besom.api.postgresql

import besom.{CustomResourceOptions, ResourceOptsVariant}
import besom.internal.{Context, Decoder, Output, ResourceDecoder}
import besom.util.NonEmptyString

/**
 * The constructor is private, so outside code gets a Grant through apply rather than building one
 * directly.
 */
final case class Grant private (
  urn: Output[besom.types.URN],
  id: Output[besom.types.ResourceId],
  columns: Output[Option[List[String]]],
  database: Output[String],
  objectType: Output[String],
  objects: Output[Option[List[String]]],
  privileges: Output[List[String]],
  role: Output[String],
  schema: Output[Option[String]],
  withGrantOption: Output[Option[Boolean]]
) extends besom.CustomResource

object Grant extends besom.ResourceCompanion[Grant]:
  def apply(using ctx: Context)(
    name: NonEmptyString,
    args: GrantArgs,
    opts: ResourceOptsVariant.Custom ?=> CustomResourceOptions = CustomResourceOptions()
  ): Output[Grant] =
    // opts is a context function, so it is applied with ResourceOptsVariant.Custom to produce the
    // CustomResourceOptions that are passed on.
    ctx.readOrRegisterResource[Grant, GrantArgs]("postgresql:index/grant:Grant", name, args, opts(using ResourceOptsVariant.Custom))

  /**
   * Same token string as the one passed in apply.
   */
  private[besom] def typeToken: besom.types.ResourceType = "postgresql:index/grant:Grant"

  given resourceDecoder(using Context): ResourceDecoder[Grant] =
    ResourceDecoder.derived[Grant]

  given decoder(using Context): Decoder[Grant] = Decoder.customResourceDecoder[Grant]

  /**
   * Each accessor uses flatMap because the fields are already Outputs, so the result is Output[T]
   * rather than Output[Output[T]].
   */
  given outputOps: {} with
    extension (output: Output[Grant])
      def urn: Output[besom.types.URN]                              = output.flatMap(_.urn)
      def id: Output[besom.types.ResourceId]                        = output.flatMap(_.id)
      def columns: Output[Option[List[String]]]                     = output.flatMap(_.columns)
      def database: Output[String]                                  = output.flatMap(_.database)
      def objectType: Output[String]                                = output.flatMap(_.objectType)
      def objects: Output[Option[List[String]]]                     = output.flatMap(_.objects)
      def privileges: Output[List[String]]                          = output.flatMap(_.privileges)
      def role: Output[String]                                      = output.flatMap(_.role)
      def schema: Output[Option[String]]                            = output.flatMap(_.schema)
      def withGrantOption: Output[Option[Boolean]]                  = output.flatMap(_.withGrantOption)
