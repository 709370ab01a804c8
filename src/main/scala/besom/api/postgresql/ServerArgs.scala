/*
 * Describes a foreign server: the foreign data wrapper it uses, its name, connection options,
 * owner, type and version. apply turns each input into a non-secret Output. The Output of each map
 * value is flattened into a plain string map when the args are encoded. fdwName and serverName are
 * the two required fields.
 */
package besom.api.postgresql

/**
 * The constructor is private, so every instance is built by apply, which turns each input into an
 * Output.
 */
final case class ServerArgs private (
  dropCascade: besom.types.Output[Option[Boolean]],
  fdwName: besom.types.Output[String],
  options: besom.types.Output[Option[Map[String, String]]],
  serverName: besom.types.Output[String],
  serverOwner: besom.types.Output[Option[String]],
  serverType: besom.types.Output[Option[String]],
  serverVersion: besom.types.Output[Option[String]]
)

/**
 * Because the defaulted dropCascade comes first, callers pass fdwName and serverName by name, as
 * every call in this project does.
 */
object ServerArgs:
  /**
   * Only fdwName and serverName must be passed; the rest default to None.
   */
  def apply(
    dropCascade: besom.types.Input.Optional[Boolean] = None,
    fdwName: besom.types.Input[String],
    options: besom.types.Input.Optional[Map[String, besom.types.Input[String]]] = None,
    serverName: besom.types.Input[String],
    serverOwner: besom.types.Input.Optional[String] = None,
    serverType: besom.types.Input.Optional[String] = None,
    serverVersion: besom.types.Input.Optional[String] = None
  )(using besom.types.Context): ServerArgs =
    // fdwName and serverName use asOutput rather than asOptionOutput, so they hold a plain String.
    // Example.scala passes the extension's name Output here, which ties the server to that
    // extension.
    new ServerArgs(
      dropCascade = dropCascade.asOptionOutput(isSecret = false),
      fdwName = fdwName.asOutput(isSecret = false),
      options = options.asOptionOutput(isSecret = false),
      serverName = serverName.asOutput(isSecret = false),
      serverOwner = serverOwner.asOptionOutput(isSecret = false),
      serverType = serverType.asOptionOutput(isSecret = false),
      serverVersion = serverVersion.asOptionOutput(isSecret = false)
    )

  /**
   * JobsTest reads options back as Some(Map("host" -> "localhost", "dbname" -> "jt")) after
   * passing each value as an Output.
   */
  given encoder(using besom.types.Context): besom.types.Encoder[ServerArgs] =
    besom.internal.Encoder.derived[ServerArgs]

  given argsEncoder(using besom.types.Context): besom.types.ArgsEncoder[ServerArgs] =
    besom.internal.ArgsEncoder.derived[ServerArgs]
