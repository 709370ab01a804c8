/*
 * Declares a besom custom resource that grants one PostgreSQL role to another. The case class
 * holds the resource's fields as outputs, and the companion registers or reads it through the
 * context under a fixed type token. Givens let the context decode engine state back into the
 * class, and extension methods expose each field directly on an output of the resource.
 */
package besom.api.postgresql

final case class GrantRole private(
  urn: besom.types.Output[besom.types.URN],
  id: besom.types.Output[besom.types.ResourceId],
  grantRole: besom.types.Output[String],
  role: besom.types.Output[String],
  withAdminOption: besom.types.Output[Option[Boolean]]
) extends besom.CustomResource

object GrantRole extends besom.ResourceCompanion[GrantRole]:
  /** Creates a new GrantRole resource.
    */
  def apply(using ctx: besom.types.Context)(
    name: besom.util.NonEmptyString,
    args: GrantRoleArgs,
    opts: besom.ResourceOptsVariant.Custom ?=> besom.CustomResourceOptions = besom.CustomResourceOptions()
  ): besom.types.Output[GrantRole] =
    // The token passed here must match typeToken below, or registration and decoding refer to
    // different resource types.
    ctx.readOrRegisterResource[GrantRole, GrantRoleArgs](
      "postgresql:index/grantRole:GrantRole",
      name,
      args,
      opts(using besom.ResourceOptsVariant.Custom)
    )

  private[besom] def typeToken: besom.types.ResourceType = "postgresql:index/grantRole:GrantRole"

  given resourceDecoder(using besom.types.Context): besom.types.ResourceDecoder[GrantRole] =
    besom.internal.ResourceDecoder.derived[GrantRole]

  given decoder(using besom.types.Context): besom.types.Decoder[GrantRole] =
    besom.internal.Decoder.customResourceDecoder[GrantRole]

  given outputOps: {} with
    extension (output: besom.types.Output[GrantRole])
      /**
       * Each field is already an Output, so flatMap yields Output[URN] instead of a nested Output.
       */
      def urn: besom.types.Output[besom.types.URN] = output.flatMap(_.urn)
      def id: besom.types.Output[besom.types.ResourceId] = output.flatMap(_.id)
      def grantRole: besom.types.Output[String] = output.flatMap(_.grantRole)
      def role: besom.types.Output[String] = output.flatMap(_.role)
      def withAdminOption: besom.types.Output[Option[Boolean]] = output
        .flatMap(_.withAdminOption)
