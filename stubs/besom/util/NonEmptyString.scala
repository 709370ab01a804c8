// Stand-in for the core library's NonEmptyString (not served by any registry here).
package besom.util

opaque type NonEmptyString <: String = String

object NonEmptyString:
  /** A resource name given as a string; an empty one is refused before anything is registered. */
  given Conversion[String, NonEmptyString] = name =>
    require(name.nonEmpty, "a resource name must not be empty")
    name
