/*
 * Describes a custom resource with the type token postgresql:index/publication:Publication, each
 * of whose properties is an Output. The companion creates instances through the Context, provides
 * the decoders that rebuild a Publication from engine results, and adds extension accessors so
 * single fields can be read from an Output[Publication].
 */
package besom.api.postgresql

import besom.*
import besom.internal.{Context, Output, Decoder, ResourceDecoder, ResourceCompanion}

final case class Publication private (urn: Output[URN], id: Output[ResourceId], allTables: Output[Boolean], database: Output[String], dropCascade: Output[Option[Boolean]], name: Output[String], owner: Output[String], publishParams: Output[List[String]], publishViaPartitionRootParam: Output[Option[Boolean]], tables: Output[List[String]])
    extends besom.CustomResource

object Publication extends ResourceCompanion[Publication]:
  
  def apply(using ctx: Context)(
    name: NonEmptyString,
    args: PublicationArgs = PublicationArgs(),
    opts: besom.ResourceOptsVariant.Custom ?=> besom.CustomResourceOptions = besom.CustomResourceOptions()
  ): Output[Publication] =
    // The opts argument needs a ResourceOptsVariant.Custom in scope, so it is applied here with
    // that variant to produce the CustomResourceOptions; the token string must stay identical to
    // typeToken.
    ctx.readOrRegisterResource[Publication, PublicationArgs]("postgresql:index/publication:Publication", name, args, opts(using besom.ResourceOptsVariant.Custom))

  private[besom] def typeToken: ResourceType = "postgresql:index/publication:Publication"

  /**
   * Both givens require a Context in scope.
   */
  given decoder(using Context): Decoder[Publication] = Decoder.customResourceDecoder[Publication]
  given resourceDecoder(using Context): ResourceDecoder[Publication] = ResourceDecoder.derived[Publication]

  given outputOps: {} with
    extension(output: Output[Publication])
      /**
       * Each accessor flatMaps into the wrapped resource, so for example pub.tables yields
       * Output[List[String]] without unwrapping pub first.
       */
      def urn: Output[URN] = output.flatMap(_.urn)
      def id: Output[ResourceId] = output.flatMap(_.id)
      def allTables: Output[Boolean] = output.flatMap(_.allTables)
      def database: Output[String] = output.flatMap(_.database)
      def dropCascade: Output[Option[Boolean]] = output.flatMap(_.dropCascade)
      def name: Output[String] = output.flatMap(_.name)
      def owner: Output[String] = output.flatMap(_.owner)
      def publishParams: Output[List[String]] = output.flatMap(_.publishParams)
      def publishViaPartitionRootParam: Output[Option[Boolean]] = output.flatMap(_.publishViaPartitionRootParam)
      def tables: Output[List[String]] = output.flatMap(_.tables)
