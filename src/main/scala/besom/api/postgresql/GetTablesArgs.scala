/*
 * Holds the arguments of the tables lookup, which are the schemas lookup's filters plus a schemas
 * list. apply resolves each input into an Output, and the derived encoders turn an instance into a
 * map of its fields for invoke. The private constructor means every instance goes through apply
 * and its defaults.
 */
package besom.api.postgresql

import besom.internal.{ArgsEncoder, Context, Encoder, Output}

final case class GetTablesArgs private(
  database: Output[String],
  likeAllPatterns: Output[Option[List[String]]],
  likeAnyPatterns: Output[Option[List[String]]],
  notLikeAllPatterns: Output[Option[List[String]]],
  regexPattern: Output[Option[String]],
  schemas: Output[Option[List[String]]]
)

object GetTablesArgs {
  /**
   * Only database is required. A list given in parts, with some entries as Outputs, comes out
   * whole; an omitted filter stays None, and a given one is wrapped in Some.
   */
  def apply(
    database: besom.types.Input[String],
    likeAllPatterns: besom.types.Input.Optional[List[besom.types.Input[String]]] = None,
    likeAnyPatterns: besom.types.Input.Optional[List[besom.types.Input[String]]] = None,
    notLikeAllPatterns: besom.types.Input.Optional[List[besom.types.Input[String]]] = None,
    regexPattern: besom.types.Input.Optional[String] = None,
    schemas: besom.types.Input.Optional[List[besom.types.Input[String]]] = None
  )(using besom.types.Context): GetTablesArgs =
    new GetTablesArgs(
      database = database.asOutput(),
      likeAllPatterns = likeAllPatterns.asOptionOutput(),
      likeAnyPatterns = likeAnyPatterns.asOptionOutput(),
      notLikeAllPatterns = notLikeAllPatterns.asOptionOutput(),
      regexPattern = regexPattern.asOptionOutput(),
      schemas = schemas.asOptionOutput()
    )

  given encoder(using Context): Encoder[GetTablesArgs] = Encoder.derived[GetTablesArgs]

  /**
   * Keys are field names with any trailing underscore dropped, and an unset filter is encoded as
   * None.
   */
  given argsEncoder(using Context): ArgsEncoder[GetTablesArgs] =
    ArgsEncoder.derived[GetTablesArgs]
}
