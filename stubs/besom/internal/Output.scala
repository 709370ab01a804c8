// Stand-in for the core library's Output and Input (not served by any registry here): written from
// the calls that src/main makes. An Output is computed at once and holds its value or its failure.
package besom.internal

import scala.util.{Failure, Success, Try}

/** A value or the failure that stopped it; a secret stays secret through map and flatMap. */
final class Output[+A] private[besom] (private[besom] val result: Try[A], val isSecret: Boolean = false):
  def map[B](f: A => B): Output[B] = new Output(result.map(f), isSecret)

  def flatMap[B](f: A => Output[B]): Output[B] = result.map(f) match
    case Success(out) => new Output(out.result, isSecret || out.isSecret)
    case Failure(e)   => new Output(Failure(e), isSecret)

  /** The final value; a failed Output throws the failure that caused it. */
  def get: A = result.get

object Output:
  def apply[A](value: => A, isSecret: Boolean = false): Output[A] = new Output(Try(value), isSecret)

  def sequence[A](outputs: List[Output[A]]): Output[List[A]] =
    outputs.foldRight(Output(List.empty[A]))((out, rest) => out.flatMap(a => rest.map(a :: _)))

  /** Resolves the Outputs nested in an input, so a list, a map or an option given in parts comes out whole. */
  private def flat(input: Any): Output[Any] = input match
    case out: Output[?]  => out.flatMap(flat)
    case Some(x)         => flat(x).map(Some(_))
    case list: List[?]   => sequence(list.map(flat))
    case map: Map[?, ?]  => sequence(map.toList.map((k, x) => flat(x).map(k -> _))).map(_.toMap)
    case x               => Output(x)

  // The Input forms that the Args files convert: the type of the Output comes from where it is used.
  extension (input: Any)
    def asOutput[A](isSecret: Boolean = false)(using Context): Output[A] =
      val out = flat(input)
      new Output(out.result.asInstanceOf[Try[A]], isSecret || out.isSecret)

    def asOptionOutput[A <: Option[?]](isSecret: Boolean = false)(using Context): Output[A] =
      asOutput[Any](isSecret).map {
        case option: Option[?] => option.asInstanceOf[A]
        case x                 => Some(x).asInstanceOf[A]
      }

/** A plain value or an Output of it. */
type Input[+A] = A | Output[A]

object Input:
  /** A value that may be left out: plain, optional, or an Output of either. */
  type Optional[+A] = Input[A | Option[A]]
