/*
 * Holds one sequence entry with three string fields and gives it a decoder that needs a Context
 * and builds it from property names paired with string decoders. Extension methods then read
 * single fields from an Output, whether the value is plain or wrapped in Option.
 */
package besom.api.postgresql.outputs

final case class GetSequencesSequence private(
  dataType: String,
  objectName: String,
  schemaName: String,
)

object GetSequencesSequence:
  given decoder(using besom.types.Context): besom.types.Decoder[GetSequencesSequence] =
    import besom.internal.Decoder.given
    // Labels follow the case-class field order, because zip pairs them with decoders by position
    // and List.zip drops any extra entries from the longer list.
    lazy val labels = List(
      "dataType",
      "objectName",
      "schemaName",
    )
    lazy val instances = List(
      summon[besom.types.Decoder[String]],
      summon[besom.types.Decoder[String]],
      summon[besom.types.Decoder[String]],
    )
    lazy val nameDecoderPairs = labels
      .map(name => besom.internal.NameUnmangler.unmanglePropertyName(name))
      .zip(instances)
    besom.internal.Decoder.decoderProduct(this, nameDecoderPairs)

  given outputOps: {} with
    extension (output: besom.types.Output[GetSequencesSequence])
      def dataType: besom.types.Output[String] = output.map(_.dataType)
      def objectName: besom.types.Output[String] = output.map(_.objectName)
      def schemaName: besom.types.Output[String] = output.map(_.schemaName)
    end extension

  given optionOutputOps: {} with
    extension (output: besom.types.Output[Option[GetSequencesSequence]])
      /**
       * A None inside the Output stays None; only a Some value has its field read.
       */
      def dataType: besom.types.Output[Option[String]] = output.map(_.map(_.dataType))
      def objectName: besom.types.Output[Option[String]] = output.map(_.map(_.objectName))
      def schemaName: besom.types.Output[Option[String]] = output.map(_.map(_.schemaName))
    end extension
end GetSequencesSequence
