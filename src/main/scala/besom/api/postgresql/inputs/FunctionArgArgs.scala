/*
 * Describes one PostgreSQL function argument as Besom outputs; the private constructor forces
 * creation through apply, which lifts raw or optional inputs into Outputs, and the derived givens
 * encode the result.
 */
package besom.api.postgresql.inputs

final case class FunctionArgArgs private (
  default: besom.types.Output[Option[String]],
  mode: besom.types.Output[Option[String]],
  name: besom.types.Output[Option[String]],
  `type`: besom.types.Output[String]
)

object FunctionArgArgs:
  /**
   * Omitted default, mode and name become Outputs of None; only type must be supplied.
   */
  def apply(
    default: besom.types.Input.Optional[String] = None,
    mode: besom.types.Input.Optional[String] = None,
    name: besom.types.Input.Optional[String] = None,
    `type`: besom.types.Input[String]
  )(using besom.types.Context): FunctionArgArgs =
    new FunctionArgArgs(
      default = default.asOptionOutput(),
      mode = mode.asOptionOutput(),
      name = name.asOptionOutput(),
      `type` = `type`.asOutput()
    )

  /**
   * Both encoders are derived from the case-class fields and need a Context in scope.
   */
  given encoder(using besom.types.Context): besom.types.Encoder[FunctionArgArgs] =
    besom.types.Encoder.derived[FunctionArgArgs]
  given argsEncoder(using besom.types.Context): besom.types.ArgsEncoder[FunctionArgArgs] =
    besom.types.ArgsEncoder.derived[FunctionArgArgs]
