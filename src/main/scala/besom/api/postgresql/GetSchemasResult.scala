/*
 * Holds the decoded answer of the schema lookup: the database queried and the names of the schemas
 * that passed its filters. The decoder pairs each unmangled field label with that field's decoder
 * and builds the case class from the pairs. The outputOps extensions let a caller read either
 * field straight off an Output of the result.
 */
package besom.api.postgresql

final case class GetSchemasResult private(
  database: String,
  schemas: List[String],
)

object GetSchemasResult:
  given decoder(using besom.types.Context): besom.types.Decoder[GetSchemasResult] =
    import besom.internal.Decoder.given
    lazy val labels = List(
      "database",
      "schemas",
    )
    lazy val instances = List(
      summon[besom.types.Decoder[String]],
      summon[besom.types.Decoder[List[String]]],
    )
    // Both lists follow the case class field order, because zip stops at the shorter list.
    lazy val nameDecoderPairs = labels
      .map(name => besom.internal.NameUnmangler.unmanglePropertyName(name))
      .zip(instances)
    besom.internal.Decoder.decoderProduct(this, nameDecoderPairs)

  given outputOps: {} with
    extension (output: besom.types.Output[GetSchemasResult])
      def database: besom.types.Output[String] = output.map(_.database)
      /**
       * Example.scala and JobsTest read the matching names through this accessor, e.g. List("jt")
       * for the pattern jt%.
       */
      def schemas: besom.types.Output[List[String]] = output.map(_.schemas)
    end extension
end GetSchemasResult
