/*
 * Checks encoding and decoding without a database: args become maps keyed by field name, secret
 * fields come out wrapped in Secret, and Outputs nested in lists, maps and args come out as plain
 * values. Result maps decode into case classes, and a missing field fails. An empty resource name
 * is refused.
 */
package besom.api.postgresql

import besom.internal.*
import org.junit.Assert.*
import org.junit.Test

class CodecTest:
  /**
   * Every args apply and encoder given below needs a Context in scope.
   */
  given Context = besom.engine.LocalEngine.context()

  /**
   * Summons the type's ArgsEncoder and reads the encoded map out of the resulting Output with get.
   */
  private def encode[A](args: A)(using encoder: ArgsEncoder[A]) = encoder.encode(args).get

  @Test def argsEncodeUnderTheirNamesWithUnsetEmptyAndSecretsMarked(): Unit =
    val role = encode(RoleArgs(name = "app", login = Output(true), password = "pw"))
    // Unset fields stay in the map: 20 entries, and validUntil, never given, reads as None.
    assertEquals(20, role.size)
    assertEquals(("app", true, Secret("pw"), None), (role("name"), role("login"), role("password"), role("validUntil")))
    // An omitted secret field encodes as plain None, not as a Secret.
    assertEquals(None, encode(RoleArgs())("password"))
    val subscription = encode(SubscriptionArgs(conninfo = "host=db", publications = List("pub")))
    assertEquals((Secret("host=db"), List("pub")), (subscription("conninfo"), subscription("publications")))

  @Test def listMapAndNestedArgsGivenAsOutputsComeOutFlat(): Unit =
    // privileges is an Output of a list that mixes an Output and a plain string, and it still
    // encodes to List("SELECT", "INSERT").
    val grant = encode(GrantArgs(database = "db", objectType = "table", objects = List(Output("t")), privileges = Output(List(Output("SELECT"), "INSERT")), role = "r"))
    assertEquals((List("t"), List("SELECT", "INSERT")), (grant("objects"), grant("privileges")))
    val mapping = encode(UserMappingArgs(options = Output(Map("user" -> Output("u"))), serverName = "s", userName = "u"))
    assertEquals(Map("user" -> "u"), mapping("options"))
    val provider = encode(ProviderArgs(clientcert = Output(inputs.ProviderClientcertArgs(cert = Output("c.pem"), key = "k.pem"))))
    assertEquals(Map("cert" -> "c.pem", "key" -> "k.pem"), provider("clientcert"))

  @Test def resultDecodesFromEncodedValueAndMissingFieldFails(): Unit =
    val decoder = summon[Decoder[GetTablesResult]]
    val table = Map("objectName" -> "t", "schemaName" -> "public", "tableType" -> "BASE TABLE")
    // The decoded value is wrapped in an Output so the outputOps accessors database and tables can
    // be used on it.
    val result = Output(decoder.decode(Map("database" -> "db", "tables" -> List(table))))
    assertEquals("db", result.database.get)
    assertEquals(List(("public", "t", "BASE TABLE")), result.tables.get.map(t => (t.schemaName, t.objectName, t.tableType)))
    assertThrows(classOf[IllegalArgumentException], () => decoder.decode(Map("database" -> "db")))

  @Test def emptyResourceNameIsRefused(): Unit =
    // The name check fails at construction, before any engine call.
    val error = assertThrows(classOf[IllegalArgumentException], () => Extension("", ExtensionArgs()))
    assertTrue(error.getMessage.contains("must not be empty"))
