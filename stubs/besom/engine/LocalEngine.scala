// Plain stand-in for the deployment engine, a host program that is not rebuilt here. In-process, it
// gives each resource its URN, hands registrations and invocations to PostgresqlProvider and keeps
// the states that come back. No preview, diff, update or delete.
package besom.engine

import besom.internal.{Context, Engine}
import scala.collection.concurrent.TrieMap

final class LocalEngine extends Engine:
  private val states = TrieMap.empty[String, Map[String, Any]]

  def register(typeToken: String, name: String, inputs: Map[String, Any], provider: Option[String]): Map[String, Any] =
    val urn = s"urn:$typeToken::$name"
    // A provider resource only holds its settings: its state is its args.
    val (id, state) =
      if typeToken.startsWith("pulumi:providers:") then (name, inputs)
      else PostgresqlProvider.create(typeToken, name, inputs, settings(provider))
    val full = state ++ Map("urn" -> urn, "id" -> id)
    states(urn) = full
    full

  def invoke(token: String, args: Map[String, Any], provider: Option[String]): Map[String, Any] =
    PostgresqlProvider.invoke(token, args, settings(provider))

  def state(urn: String): Map[String, Any] = states(urn)

  private def settings(provider: Option[String]) = provider.fold(Map.empty[String, Any])(state)

object LocalEngine:
  /** A Context on a new engine: the one call a program makes before it declares resources. */
  def context(): Context = Context(LocalEngine())
