/*
 * Gathers the arguments for a PostgreSQL subscription: apply lifts each caller Input into an
 * Output, flags only the connection string as secret, and the derived givens then encode the case
 * class.
 */
package besom.api.postgresql
import besom.types.{Context, Input, Output}
/**
 * The constructor is private, so every instance comes through apply and carries the secrecy flags
 * set there.
 */
final case class SubscriptionArgs private (
  conninfo: Output[String],
  createSlot: Output[Option[Boolean]],
  database: Output[Option[String]],
  name: Output[Option[String]],
  publications: Output[List[String]],
  slotName: Output[Option[String]]
)

object SubscriptionArgs:
  /**
   * Only conninfo and publications lack defaults, so both must be supplied; the four optional
   * fields default to None.
   */
  def apply(
                                  conninfo: Input[String],
                                  createSlot: Input.Optional[Boolean] = None,
                                  database: Input.Optional[String] = None,
                                  name: Input.Optional[String] = None,
                                  publications: Input[List[Input[String]]],
                                  slotName: Input.Optional[String] = None
                                )(using Context): SubscriptionArgs =
    // The Input list of Input strings for publications becomes a single Output of List[String].
    new SubscriptionArgs(
      conninfo = conninfo.asOutput(isSecret = true),
      createSlot = createSlot.asOptionOutput(isSecret = false),
      database = database.asOptionOutput(isSecret = false),
      name = name.asOptionOutput(isSecret = false),
      publications = publications.asOutput(isSecret = false),
      slotName = slotName.asOptionOutput(isSecret = false)
    )

  /**
   * Both encoders are derived from the case class fields and need a Context in scope.
   */
  given encoder(using Context): besom.types.Encoder[SubscriptionArgs] = besom.internal.Encoder.derived
  given argsEncoder(using Context): besom.types.ArgsEncoder[SubscriptionArgs] = besom.internal.ArgsEncoder.derived
