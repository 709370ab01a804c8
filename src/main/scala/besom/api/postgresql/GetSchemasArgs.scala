/*
 * Holds the arguments of the schemas lookup. apply turns each plain value or Output into an
 * Output, and the derived encoders turn an instance into a map of its fields for invoke. The
 * private constructor leaves apply as the only way to build one.
 */
package besom.api.postgresql

import besom.internal.{ArgsEncoder, Context, Encoder, Output}

final case class GetSchemasArgs private(
  database: Output[String],
  likeAllPatterns: Output[Option[List[String]]],
  likeAnyPatterns: Output[Option[List[String]]],
  notLikeAllPatterns: Output[Option[List[String]]],
  regexPattern: Output[Option[String]]
)

object GetSchemasArgs {
  /**
   * Only database is required. asOptionOutput keeps an omitted filter as None and wraps a given
   * list in Some, so List("public") becomes Some(List("public")).
   */
  def apply(
    database: besom.types.Input[String],
    likeAllPatterns: besom.types.Input.Optional[List[besom.types.Input[String]]] = None,
    likeAnyPatterns: besom.types.Input.Optional[List[besom.types.Input[String]]] = None,
    notLikeAllPatterns: besom.types.Input.Optional[List[besom.types.Input[String]]] = None,
    regexPattern: besom.types.Input.Optional[String] = None
  )(using besom.types.Context): GetSchemasArgs =
    new GetSchemasArgs(
      database = database.asOutput(),
      likeAllPatterns = likeAllPatterns.asOptionOutput(),
      likeAnyPatterns = likeAnyPatterns.asOptionOutput(),
      notLikeAllPatterns = notLikeAllPatterns.asOptionOutput(),
      regexPattern = regexPattern.asOptionOutput()
    )

  given encoder(using Context): Encoder[GetSchemasArgs] = Encoder.derived[GetSchemasArgs]

  /**
   * The encoded map is keyed by field name, with any trailing underscore dropped.
   */
  given argsEncoder(using Context): ArgsEncoder[GetSchemasArgs] =
    ArgsEncoder.derived[GetSchemasArgs]
}
