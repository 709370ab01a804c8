package besom.api.postgresql

import besom.types.{Input, Context, Output}

/**
 * The constructor is private, so instances come only from apply, which lifts every input into a
 * non-secret Output.
 */
final case class GrantRoleArgs private (
  /** The name of the role that is granted
    */
  grantRole: Output[String],
  /** The name of the role the grant is given to
    */
  role: Output[String],
  /** Permit the grant recipient to grant it to others
    */
  withAdminOption: Output[Option[Boolean]]
)

object GrantRoleArgs:
  /**
   * withAdminOption defaults to None, leaving the admin flag unset rather than false.
   */
  def apply(
    grantRole: Input[String],
    role: Input[String],
    withAdminOption: Input.Optional[Boolean] = None
  )(using Context): GrantRoleArgs =
    new GrantRoleArgs(
      grantRole = grantRole.asOutput(isSecret = false),
      role = role.asOutput(isSecret = false),
      withAdminOption = withAdminOption.asOptionOutput(isSecret = false)
    )

  // Encoded property names are unmangled; argument names are passed as declared
  given encoder(using Context): besom.types.Encoder[GrantRoleArgs] =
    besom.internal.Encoder.derived[GrantRoleArgs]

  given argsEncoder(using Context): besom.types.ArgsEncoder[GrantRoleArgs] =
    besom.internal.ArgsEncoder.derived[GrantRoleArgs]
