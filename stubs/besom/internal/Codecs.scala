// Stand-in for the core library's encoders and decoders (not served by any registry here): written
// from the calls that src/main makes. The encoded form is plain Scala data: a Map of fields under
// their declared names, Lists, Maps, Strings, Ints and Booleans; None for an unset optional; a
// secret value wrapped in Secret.
package besom.internal

import scala.compiletime.{constValueTuple, erasedValue, summonInline}
import scala.deriving.Mirror

/** An encoded value that must not be shown. */
final case class Secret(value: Any)

object Secret:
  def reveal(value: Any): Any = value match
    case Secret(v) => v
    case v         => v

object NameUnmangler:
  /** Field names that would clash in Scala carry a trailing underscore; the property name has none. */
  def unmanglePropertyName(name: String): String = name.stripSuffix("_")

trait Encoder[A]:
  def encode(value: A): Output[Any]

object Encoder:
  def derived[A <: Product]: Encoder[A] = value(_)

  /** Encodes an Output's value (marked Secret when the Output is), an option, list, map or args class inside. */
  private[besom] def value(v: Any): Output[Any] = v match
    case out: Output[?] =>
      val encoded = out.flatMap(value)
      new Output(encoded.result.map(x => if encoded.isSecret && x != None then Secret(x) else x))
    case None           => Output(None)
    case Some(x)        => value(x)
    case list: List[?]  => Output.sequence(list.map(value))
    case map: Map[?, ?] => Output.sequence(map.toList.map((k, x) => value(x).map(k.toString -> _))).map(_.toMap)
    case args: Product  => fields(args)
    case x              => Output(x)

  private[besom] def fields(args: Product): Output[Map[String, Any]] =
    val names = args.productElementNames.map(NameUnmangler.unmanglePropertyName).toList
    Output.sequence(names.zip(args.productIterator).map((name, x) => value(x).map(name -> _))).map(_.toMap)

trait ArgsEncoder[A]:
  def encode(args: A): Output[Map[String, Any]]

object ArgsEncoder:
  def derived[A <: Product]: ArgsEncoder[A] = Encoder.fields(_)

trait Decoder[A]:
  def decode(value: Any): A

object Decoder:
  private def of[A](f: PartialFunction[Any, A]): Decoder[A] = v =>
    f.applyOrElse(Secret.reveal(v), x => throw IllegalArgumentException(s"cannot decode ${if x == None then "a missing value" else x.getClass.getSimpleName}"))

  given Decoder[String] = of { case s: String => s }
  given Decoder[Int] = of { case n: Int => n }
  given Decoder[Boolean] = of { case b: Boolean => b }
  given [A](using d: Decoder[A]): Decoder[Option[A]] = of { case None => None; case x => Some(d.decode(x)) }
  given [A](using d: Decoder[A]): Decoder[List[A]] = of { case list: List[?] => list.map(d.decode) }
  given [A](using d: Decoder[A]): Decoder[Map[String, A]] = of { case map: Map[?, ?] => map.map((k, x) => k.toString -> d.decode(x)) }

  /** Decodes an encoded Map field by field, in the order of the case class; the Mirror builds the instance. */
  def decoderProduct[A](companion: AnyRef, fields: List[(String, Decoder[?])])(using m: Mirror.ProductOf[A]): Decoder[A] =
    of { case map: Map[?, ?] =>
      val values = fields.map((name, d) => d.decode(map.asInstanceOf[Map[String, Any]].getOrElse(name, None)))
      m.fromProduct(Tuple.fromArray(values.toArray))
    }

  /** A resource met as its URN decodes from the state that the engine holds for it. */
  def customResourceDecoder[R](using ctx: Context, d: ResourceDecoder[R]): Decoder[R] =
    of { case urn: String => d.decode(ctx.engine.state(urn)) }

/** Builds a resource from its state: each field an Output of its own, failed alone when it can't be decoded. */
trait ResourceDecoder[R]:
  def decode(state: Map[String, Any]): R

object ResourceDecoder:
  inline def derived[R](using m: Mirror.ProductOf[R]): ResourceDecoder[R] =
    val names = constValueTuple[m.MirroredElemLabels].productIterator.map(n => NameUnmangler.unmanglePropertyName(n.toString)).toList
    val decoders = fieldDecoders[m.MirroredElemTypes]
    state =>
      val fields = names.zip(decoders).map { (name, d) =>
        val v = state.getOrElse(name, None)
        Output(d.decode(v), v.isInstanceOf[Secret])
      }
      m.fromProduct(Tuple.fromArray(fields.toArray))

  private inline def fieldDecoders[T <: Tuple]: List[Decoder[?]] = inline erasedValue[T] match
    case _: EmptyTuple        => Nil
    case _: (Output[h] *: t) => summonInline[Decoder[h]] :: fieldDecoders[t]
