/*
 * Holds one table filter as three plain string outputs, built from inputs by the companion's apply
 * and serialized through derived encoders.
 */
package besom.api.postgresql.inputs

import besom.types.{Input, Context, Output}

final case class GetTablesTableArgs private (
  objectName: Output[String],
  schemaName: Output[String],
  tableType: Output[String]
)

object GetTablesTableArgs:
  /**
   * The constructor is private, so outside callers build instances here, with every field marked
   * non-secret.
   */
  def apply(objectName: Input[String], schemaName: Input[String], tableType: Input[String])(using Context): GetTablesTableArgs =
    new GetTablesTableArgs(
      objectName = objectName.asOutput(isSecret = false),
      schemaName = schemaName.asOutput(isSecret = false),
      tableType = tableType.asOutput(isSecret = false)
    )

  /**
   * Derived from the case-class fields, so renaming or adding a field changes what gets encoded.
   */
  given encoder(using Context): besom.types.Encoder[GetTablesTableArgs] = 
    besom.internal.Encoder.derived[GetTablesTableArgs]

  given argsEncoder(using Context): besom.types.ArgsEncoder[GetTablesTableArgs] = 
    besom.internal.ArgsEncoder.derived[GetTablesTableArgs]
