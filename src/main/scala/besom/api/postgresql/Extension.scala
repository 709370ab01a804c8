/*
 * Declares a PostgreSQL extension as a custom resource. apply passes its name, arguments and
 * options to the context, which reads or registers it under the type token and returns an Output
 * of the case class. The givens decode the result into that class, and outputOps lets callers
 * reach each field directly on an Output[Extension].
 */
package besom.api.postgresql

import besom.internal.{Context, CustomResource, Decoder, ResourceDecoder, ResourceCompanion, Output}
import besom.util.NonEmptyString

final case class Extension private (urn: Output[besom.types.URN], id: Output[besom.types.ResourceId], createCascade: Output[Option[Boolean]], database: Output[String], dropCascade: Output[Option[Boolean]], name: Output[String], schema: Output[String], version: Output[String]) extends CustomResource

object Extension extends ResourceCompanion[Extension]:
  /** Builds an instance of Extension from the given name and configuration.
  */
  def apply(using ctx: Context)(name: NonEmptyString, args: ExtensionArgs = ExtensionArgs(), opts: besom.ResourceOptsVariant.Custom ?=> besom.CustomResourceOptions = besom.CustomResourceOptions()): Output[Extension] =
    // The options context function is resolved with the Custom variant at this point, and the
    // token string is the same one typeToken returns.
    ctx.readOrRegisterResource("postgresql:index/extension:Extension", name, args, opts(using besom.ResourceOptsVariant.Custom))

  private[besom] def typeToken: besom.types.ResourceType = "postgresql:index/extension:Extension"

  given resourceDecoder(using Context): ResourceDecoder[Extension] = ResourceDecoder.derived[Extension]

  given decoder(using Context): Decoder[Extension] = Decoder.customResourceDecoder[Extension]
  
  given outputOps: {} with
    extension(output: Output[Extension])
      /**
       * Each accessor uses flatMap because every field is itself an Output, so callers get one
       * flat Output rather than a nested one.
       */
      def urn: Output[besom.types.URN] = output.flatMap(_.urn)
      def id: Output[besom.types.ResourceId] = output.flatMap(_.id)
      def createCascade: Output[Option[Boolean]] = output.flatMap(_.createCascade)
      def database: Output[String] = output.flatMap(_.database)
      def dropCascade: Output[Option[Boolean]] = output.flatMap(_.dropCascade)
      def name: Output[String] = output.flatMap(_.name)
      def schema: Output[String] = output.flatMap(_.schema)
      def version: Output[String] = output.flatMap(_.version)
