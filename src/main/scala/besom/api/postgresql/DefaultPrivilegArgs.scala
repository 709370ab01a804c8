/*
 * Collects the arguments for a PostgreSQL default-privileges resource as Outputs, built through
 * the companion apply, with derived encoders for serialization.
 */
package besom.api.postgresql

import besom.*
import besom.internal.*

/**
 * The constructor is private, so every instance comes from apply with its Inputs already lifted to
 * Outputs.
 */
final case class DefaultPrivilegArgs private (
  database: Output[String],
  objectType: Output[String],
  owner: Output[String],
  privileges: Output[List[String]],
  role: Output[String],
  schema: Output[Option[String]],
  withGrantOption: Output[Option[Boolean]]
)

object DefaultPrivilegArgs:
  def apply(
    database: Input[String],
    objectType: Input[String],
    owner: Input[String],
    privileges: Input[List[Input[String]]],
    role: Input[String],
    schema: Input.Optional[String] = None,
    withGrantOption: Input.Optional[Boolean] = None
  )(using Context): DefaultPrivilegArgs =
    // Omitted optional fields default to None and become Outputs of None, while the nested
    // privilege Inputs collapse into one list Output.
    new DefaultPrivilegArgs(
      database.asOutput(),
      objectType.asOutput(),
      owner.asOutput(),
      privileges.asOutput(),
      role.asOutput(),
      schema.asOptionOutput(),
      withGrantOption.asOptionOutput()
    )

  /**
   * Both encoders are derived from the case class fields and need a Context in scope.
   */
  final given encoder(using Context): Encoder[DefaultPrivilegArgs] =
    Encoder.derived[DefaultPrivilegArgs]
  final given argsEncoder(using Context): ArgsEncoder[DefaultPrivilegArgs] =
    ArgsEncoder.derived[DefaultPrivilegArgs]
