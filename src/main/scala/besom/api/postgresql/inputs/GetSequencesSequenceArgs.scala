/*
 * Holds a sequence's data type, object name and schema name as outputs, built only through the
 * companion apply because the constructor is private, with derived encoders supplied as givens.
 */
package besom.api.postgresql.inputs

import besom.types.{Input, Context, Output}

final case class GetSequencesSequenceArgs private (
  dataType: Output[String],
  objectName: Output[String],
  schemaName: Output[String]
)

object GetSequencesSequenceArgs:
  def apply(dataType: Input[String], objectName: Input[String], schemaName: Input[String])(using Context): GetSequencesSequenceArgs =
    // Each argument is lifted with asOutput, so callers can pass either plain strings or existing
    // outputs.
    new GetSequencesSequenceArgs(dataType = dataType.asOutput(), objectName = objectName.asOutput(), schemaName = schemaName.asOutput())
  given encoder(using Context): besom.types.Encoder[GetSequencesSequenceArgs] = besom.internal.Encoder.derived
  given argsEncoder(using Context): besom.types.ArgsEncoder[GetSequencesSequenceArgs] = besom.internal.ArgsEncoder.derived
