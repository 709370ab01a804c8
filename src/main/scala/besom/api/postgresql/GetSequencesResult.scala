/*
 * Holds the decoded answer of the sequence lookup: the database and one GetSequencesSequence per
 * sequence found. The decoder matches each unmangled label to a decoder by position, and the list
 * decoder turns each element into a sequence record. The outputOps extensions expose both fields
 * on an Output, so callers map over sequences without unwrapping the result.
 */
package besom.api.postgresql

final case class GetSequencesResult private(
  database: String,
  sequences: List[outputs.GetSequencesSequence],
)

object GetSequencesResult:
  given decoder(using besom.types.Context): besom.types.Decoder[GetSequencesResult] =
    import besom.internal.Decoder.given
    lazy val labels = List(
      "database",
      "sequences",
    )
    lazy val instances = List(
      summon[besom.types.Decoder[String]],
      summon[besom.types.Decoder[List[outputs.GetSequencesSequence]]],
    )
    // Both lists follow the case class field order, because zip stops at the shorter list.
    lazy val nameDecoderPairs = labels
      .map(name => besom.internal.NameUnmangler.unmanglePropertyName(name))
      .zip(instances)
    besom.internal.Decoder.decoderProduct(this, nameDecoderPairs)

  given outputOps: {} with
    extension (output: besom.types.Output[GetSequencesResult])
      def database: besom.types.Output[String] = output.map(_.database)
      /**
       * Each element carries schemaName, objectName and dataType; JobsTest expects ("jt", "seq",
       * "bigint") for its fixture sequence.
       */
      def sequences: besom.types.Output[List[outputs.GetSequencesSequence]] = output.map(_.sequences)
    end extension
end GetSequencesResult
