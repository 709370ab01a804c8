/*
 * Holds the optional settings of a PostgreSQL extension as outputs; the companion's apply turns
 * each input into an Output of an Option, and derived givens encode the result.
 */
package besom.api.postgresql

import besom.internal.{Input, Context, Output}

/**
 * The constructor is private, so instances come only from apply, after every field has been
 * converted.
 */
final case class ExtensionArgs private (
  createCascade: Output[Option[Boolean]],
  database: Output[Option[String]],
  dropCascade: Output[Option[Boolean]],
  name: Output[Option[String]],
  schema: Output[Option[String]],
  version: Output[Option[String]]
)

object ExtensionArgs {
  def apply(
    createCascade: Input.Optional[Boolean] = None,
    database: Input.Optional[String] = None,
    dropCascade: Input.Optional[Boolean] = None,
    name: Input.Optional[String] = None,
    schema: Input.Optional[String] = None,
    version: Input.Optional[String] = None
  )(using Context): ExtensionArgs =
    // Each field uses isSecret = false, so no value is marked secret.
    new ExtensionArgs(
      createCascade = createCascade.asOptionOutput(isSecret = false),
      database = database.asOptionOutput(isSecret = false),
      dropCascade = dropCascade.asOptionOutput(isSecret = false),
      name = name.asOptionOutput(isSecret = false),
      schema = schema.asOptionOutput(isSecret = false),
      version = version.asOptionOutput(isSecret = false)
    )

  import besom.internal.{Encoder, ArgsEncoder}
  given encoder(using Context): Encoder[ExtensionArgs] =
    Encoder.derived
  /**
   * Both encoders are derived from the case class fields and need a Context in scope.
   */
  given argsEncoder(using Context): ArgsEncoder[ExtensionArgs] =
    ArgsEncoder.derived
}
