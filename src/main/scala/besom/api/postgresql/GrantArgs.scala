/*
 * Collects the settings for a grant, such as database, role, object type, privileges and optional
 * columns, objects, schema and grant option, as Output values. The companion's apply converts
 * caller inputs into that form. Derived encoders, which need a Context, then serialize the result.
 */
package besom.api.postgresql

import besom.types.Context
import besom.types.Input
import besom.types.ArgsEncoder
import besom.internal.Output
import besom.types.Encoder

/**
 * The private constructor makes the companion's apply the only way in, so each field already holds
 * an Output.
 */
final case class GrantArgs private (
  columns: Output[Option[List[String]]],
  database: Output[String],
  objectType: Output[String],
  objects: Output[Option[List[String]]],
  privileges: Output[List[String]],
  role: Output[String],
  schema: Output[Option[String]],
  withGrantOption: Output[Option[Boolean]]
)

object GrantArgs:
  def apply(
    columns: Input.Optional[List[Input[String]]] = None,
    database: Input[String],
    objectType: Input[String],
    objects: Input.Optional[List[Input[String]]] = None,
    privileges: Input[List[Input[String]]],
    role: Input[String],
    schema: Input.Optional[String] = None,
    withGrantOption: Input.Optional[Boolean] = None
  )(using Context): GrantArgs =
    // Required inputs go through asOutput. Optional ones go through asOptionOutput, so an omitted
    // argument (None) becomes an Output holding None.
    new GrantArgs(
      columns = columns.asOptionOutput(),
      database = database.asOutput(),
      objectType = objectType.asOutput(),
      objects = objects.asOptionOutput(),
      privileges = privileges.asOutput(),
      role = role.asOutput(),
      schema = schema.asOptionOutput(),
      withGrantOption = withGrantOption.asOptionOutput()
    )

  given encoder(using Context): Encoder[GrantArgs] =
    Encoder.derived[GrantArgs]

  /**
   * The encoder is derived from the case class fields and needs the same Context as apply.
   */
  given argsEncoder(using Context): ArgsEncoder[GrantArgs] =
    ArgsEncoder.derived[GrantArgs]
