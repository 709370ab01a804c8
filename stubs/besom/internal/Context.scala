// Stand-in for the core library's Context and resource traits (not served by any registry here):
// written from the calls that src/main makes. The Context encodes args, hands them to the deployment
// engine and decodes what comes back.
package besom.internal

/** The deployment engine as a Context reaches it (its stand-in is besom.engine.LocalEngine). */
trait Engine:
  /** Registers a resource and gives back its state, with its "urn" and "id". */
  def register(typeToken: String, name: String, inputs: Map[String, Any], provider: Option[String]): Map[String, Any]
  def invoke(token: String, args: Map[String, Any], provider: Option[String]): Map[String, Any]
  /** The state of a resource registered before. */
  def state(urn: String): Map[String, Any]

trait CustomResource:
  def urn: Output[String]

trait ProviderResource extends CustomResource

trait ResourceCompanion[R]

final class Context(private[besom] val engine: Engine):
  def readOrRegisterResource[R, A](typeToken: String, name: String, args: A, opts: besom.CustomResourceOptions)(using
    encoder: ArgsEncoder[A],
    decoder: ResourceDecoder[R]
  ): Output[R] =
    for
      inputs   <- encoder.encode(args)
      provider <- providerUrn(opts.provider)
      state    <- Output(engine.register(typeToken, name, inputs, provider))
    yield decoder.decode(state)

  def invoke[A, R](token: String, args: A, opts: besom.InvokeOptions)(using encoder: ArgsEncoder[A], decoder: Decoder[R]): Output[R] =
    for
      encoded  <- encoder.encode(args)
      provider <- providerUrn(opts.provider)
      result   <- Output(engine.invoke(token, encoded, provider))
    yield decoder.decode(result)

  private def providerUrn(provider: Input.Optional[ProviderResource]): Output[Option[String]] =
    provider.asOptionOutput[Option[ProviderResource]]()(using this).flatMap {
      case Some(p) => p.urn.map(Some(_))
      case None    => Output(None)
    }
