/*
 * Holds one table entry of three strings. Its decoder pairs each unmangled field name with a
 * String decoder and hands the pairs to decoderProduct, and the extensions read single fields out
 * of an Output or an Output of Option.
 */
package besom.api.postgresql.outputs

final case class GetTablesTable private(
  objectName: String,
  schemaName: String,
  tableType: String,
)

object GetTablesTable:
  given decoder(using besom.types.Context): besom.types.Decoder[GetTablesTable] =
    import besom.internal.Decoder.given
    lazy val labels = List(
      "objectName",
      "schemaName",
      "tableType",
    )
    lazy val instances = List(
      summon[besom.types.Decoder[String]],
      summon[besom.types.Decoder[String]],
      summon[besom.types.Decoder[String]],
    )
    // Each label is unmangled before zipping, so every decoder is keyed by the unmangled name
    // rather than the Scala field name.
    lazy val nameDecoderPairs = labels
      .map(name => besom.internal.NameUnmangler.unmanglePropertyName(name))
      .zip(instances)
    besom.internal.Decoder.decoderProduct(this, nameDecoderPairs)

  given outputOps: {} with
    extension (output: besom.types.Output[GetTablesTable])
      def objectName: besom.types.Output[String] = output.map(_.objectName)
      def schemaName: besom.types.Output[String] = output.map(_.schemaName)
      def tableType: besom.types.Output[String] = output.map(_.tableType)
    end extension

  given optionOutputOps: {} with
    extension (output: besom.types.Output[Option[GetTablesTable]])
      def objectName: besom.types.Output[Option[String]] = output.map(_.map(_.objectName))
      def schemaName: besom.types.Output[Option[String]] = output.map(_.map(_.schemaName))
      /**
       * Maps inside both the Output and the Option, so a missing table gives None rather than
       * failing.
       */
      def tableType: besom.types.Output[Option[String]] = output.map(_.map(_.tableType))
    end extension
end GetTablesTable
