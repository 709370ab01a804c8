/*
 * Declares a PostgreSQL server resource for Besom. The companion registers or reads it under a
 * type token and derives its decoders. Extension methods let callers read each property straight
 * from an Output[Server].
 */
package besom.api.postgresql

import besom.internal.{CustomResource, ResourceCompanion}
import besom.types.Output

/**
 * The constructor is private, so instances come from the derived decoders rather than from user
 * code.
 */
final case class Server private(
  urn: Output[besom.types.URN],
  id: Output[besom.types.ResourceId],
  dropCascade: Output[Option[Boolean]],
  fdwName: Output[String],
  options: Output[Option[Map[String, String]]],
  serverName: Output[String],
  serverOwner: Output[String],
  serverType: Output[Option[String]],
  serverVersion: Output[Option[String]]
) extends CustomResource

object Server extends ResourceCompanion[Server]:
  def apply(using ctx: besom.types.Context)(
    name: besom.util.NonEmptyString,
    args: ServerArgs,
    opts: besom.ResourceOptsVariant.Custom ?=> besom.CustomResourceOptions = besom.CustomResourceOptions()
  ): Output[Server] =
    // The type token must match typeToken below. opts is a context function, so the Custom variant
    // is supplied here to build the options.
    ctx.readOrRegisterResource[Server, ServerArgs]("postgresql:index/server:Server", name, args, opts(using besom.ResourceOptsVariant.Custom))

  private[besom] def typeToken: besom.types.ResourceType = "postgresql:index/server:Server"

  given resourceDecoder(using besom.types.Context): besom.types.ResourceDecoder[Server] =
    besom.internal.ResourceDecoder.derived[Server]

  given decoder(using besom.types.Context): besom.types.Decoder[Server] =
    besom.internal.Decoder.customResourceDecoder[Server]

  /**
   * Each extension uses flatMap, so a property resolves only after the Server output does;
   * serverOutput.serverName then needs no explicit map.
   */
  given outputOps: {} with
    extension (output: Output[Server])
      def urn: Output[besom.types.URN] = output.flatMap(_.urn)
      def id: Output[besom.types.ResourceId] = output.flatMap(_.id)
      def dropCascade: Output[Option[Boolean]] = output.flatMap(_.dropCascade)
      def fdwName: Output[String] = output.flatMap(_.fdwName)
      def options: Output[Option[Map[String, String]]] = output.flatMap(_.options)
      def serverName: Output[String] = output.flatMap(_.serverName)
      def serverOwner: Output[String] = output.flatMap(_.serverOwner)
      def serverType: Output[Option[String]] = output.flatMap(_.serverType)
      def serverVersion: Output[Option[String]] = output.flatMap(_.serverVersion)
