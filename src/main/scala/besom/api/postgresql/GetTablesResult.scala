/*
 * Holds the decoded answer of the table lookup: the database and one GetTablesTable per table that
 * passed the filters. The decoder pairs each unmangled label with its field decoder and builds the
 * case class from those pairs. The outputOps extensions give Output-level access to both fields.
 */
package besom.api.postgresql

final case class GetTablesResult private(
  database: String,
  tables: List[outputs.GetTablesTable],
)

object GetTablesResult:
  given decoder(using besom.types.Context): besom.types.Decoder[GetTablesResult] =
    import besom.internal.Decoder.given
    lazy val labels = List(
      "database",
      "tables",
    )
    lazy val instances = List(
      summon[besom.types.Decoder[String]],
      summon[besom.types.Decoder[List[outputs.GetTablesTable]]],
    )
    // Both lists follow the case class field order, because zip stops at the shorter list.
    lazy val nameDecoderPairs = labels
      .map(name => besom.internal.NameUnmangler.unmanglePropertyName(name))
      .zip(instances)
    // CodecTest shows that a map without the "tables" entry makes decode throw
    // IllegalArgumentException, so both fields must be present.
    besom.internal.Decoder.decoderProduct(this, nameDecoderPairs)

  given outputOps: {} with
    extension (output: besom.types.Output[GetTablesResult])
      def database: besom.types.Output[String] = output.map(_.database)
      def tables: besom.types.Output[List[outputs.GetTablesTable]] = output.map(_.tables)
    end extension
end GetTablesResult
