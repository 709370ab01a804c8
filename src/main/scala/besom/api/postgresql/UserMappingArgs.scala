/*
 * Holds the three user-mapping arguments as Outputs. The constructor is private, so instances come
 * from the companion's apply, which lifts plain or Input values. Derived given encoders then
 * serialize an instance.
 */
package besom.api.postgresql

final case class UserMappingArgs private (
  options: besom.types.Output[Option[Map[String, String]]],
  serverName: besom.types.Output[String],
  userName: besom.types.Output[String]
)

object UserMappingArgs:
  def apply(
    options: besom.types.Input.Optional[Map[String, besom.types.Input[String]]] = scala.None,
    serverName: besom.types.Input[String],
    userName: besom.types.Input[String]
  )(using besom.types.Context): UserMappingArgs =
    // Every value is lifted with isSecret = false. Options defaults to None, so leaving it out
    // gives an empty optional Output.
    new UserMappingArgs(
      options = options.asOptionOutput(isSecret = false),
      serverName = serverName.asOutput(isSecret = false),
      userName = userName.asOutput(isSecret = false)
    )

  given encoder(using besom.types.Context): besom.types.Encoder[UserMappingArgs] =
    besom.internal.Encoder.derived[UserMappingArgs]

  given argsEncoder(using besom.types.Context): besom.types.ArgsEncoder[UserMappingArgs] =
    besom.internal.ArgsEncoder.derived[UserMappingArgs]
