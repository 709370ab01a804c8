/*
 * Runs each resource and lookup function against a live PostgreSQL server and checks the outcome
 * in the catalog or in the decoded fields. The server is reached over JDBC using the PGHOST,
 * PGPORT, PGUSER and PGPASSWORD variables. Before each test, jt_owner, jt_reader, jt_group and
 * schema jt with two tables, a sequence and a function are created. After each test they are
 * dropped again, so they must not exist when a test starts.
 */
package besom.api.postgresql

import besom.{CustomResourceOptions, InvokeOptions}
import besom.engine.LocalEngine
import besom.internal.*
import java.sql.{DriverManager, SQLException}
import org.junit.Assert.*
import org.junit.{After, Before, Test}
import scala.util.Using

/** Each job run as a program runs it, on the local server, checked in PostgreSQL or in the decoded fields. */
class JobsTest:
  /**
   * JUnit 4 builds a new instance per test method, so each test gets its own engine with no stored
   * states.
   */
  given Context = LocalEngine.context()

  /**
   * The same user and password drive both the fixture connection and the provider in
   * providerRunsResourcesOnItsConnectionWithPasswordSecret.
   */
  private val (user, password) = (sys.env.getOrElse("PGUSER", "postgres"), sys.env.getOrElse("PGPASSWORD", ""))
  /**
   * Opens a new connection to the postgres database for each call; host and port default to
   * localhost and 5432.
   */
  private def connect() = DriverManager.getConnection(
    s"jdbc:postgresql://${sys.env.getOrElse("PGHOST", "localhost")}:${sys.env.getOrElse("PGPORT", "5432")}/postgres", user, password)
  /**
   * Runs the statements in order on one connection, which Using.resource closes afterwards. Under
   * JDBC's default auto-commit, each statement commits on its own.
   */
  private def sql(statements: String*): Unit = Using.resource(connect())(c => statements.foreach(c.createStatement().execute))
  /**
   * The query must yield at least one row, because the result of next() is ignored and column 1 of
   * the current row is read.
   */
  private def ask(query: String): Any = Using.resource(connect()) { c =>
    val row = c.createStatement().executeQuery(query)
    row.next()
    row.getObject(1)
  }

  /**
   * The public execute right is revoked from jt.f so that jt_reader only gains EXECUTE through the
   * grant under test.
   */
  @Before def createFixtures(): Unit = sql(
    "create role jt_owner", "create role jt_reader", "create role jt_group", "create schema jt",
    "create table jt.a (id int, name text)", "create table jt.b (id int)", "create sequence jt.seq",
    "create function jt.f() returns int language sql as 'select 1'", "revoke execute on function jt.f() from public")

  /**
   * The publication and extension go first, and the cascade on postgres_fdw also removes jt_srv.
   * drop owned by then revokes grants such as CREATE on the database and removes objects the roles
   * own, like jt_pub. Without that step, drop role would fail.
   */
  @After def dropFixtures(): Unit = sql(
    "drop publication if exists jt_all", "drop extension if exists postgres_fdw cascade", "drop schema jt cascade",
    "drop owned by jt_owner, jt_reader, jt_group", "drop role jt_owner, jt_reader, jt_group")

  @Test def providerRunsResourcesOnItsConnectionWithPasswordSecret(): Unit =
    // The provider gets explicit connection settings, and the resource reaches them through
    // CustomResourceOptions.
    val provider = Provider("local", ProviderArgs(host = "localhost", port = 5432, database = "postgres", username = user, password = password, sslmode = "disable"))
    GrantRole("member", GrantRoleArgs(grantRole = "jt_group", role = "jt_reader"), CustomResourceOptions(provider = provider)).urn.get
    assertEquals(true, ask("select pg_has_role('jt_reader', 'jt_group', 'member')"))
    assertEquals((Some("localhost"), Some(5432), Some(password)), (provider.host.get, provider.port.get, provider.password.get))
    // Reading the value back returns the plain password, while the Output itself stays marked
    // secret.
    assertTrue(provider.password.isSecret)

  @Test def providerWithWrongPasswordFailsResourcesAndFunctions(): Unit =
    // The not- prefix makes the password differ from the real one whatever that is.
    val provider = Provider("wrong", ProviderArgs(password = "not-" + password))
    val member = GrantRole("member", GrantRoleArgs(grantRole = "jt_group", role = "jt_reader"), CustomResourceOptions(provider = provider))
    // The connection failure surfaces only when the Output is read with get. Lookup functions fail
    // the same way, and no membership is created.
    assertTrue(assertThrows(classOf[SQLException], () => member.urn.get).getMessage.contains("password authentication failed"))
    assertThrows(classOf[SQLException], () => getSchemas(GetSchemasArgs(database = "postgres"), InvokeOptions(provider = provider)).get)
    assertEquals(false, ask("select pg_has_role('jt_reader', 'jt_group', 'member')"))

  @Test def postgresErrorSurfacesInTheOutput(): Unit =
    // Without a provider option the engine passes empty settings. The PostgreSQL error about the
    // missing role comes back as an SQLException when the Output is read.
    val member = GrantRole("missing", GrantRoleArgs(grantRole = "jt_missing", role = "jt_reader"))
    val error = assertThrows(classOf[SQLException], () => member.role.get)
    assertTrue(error.getMessage, error.getMessage.contains("role \"jt_missing\" does not exist"))

  @Test def extensionIsInstalledAndReportsVersionAndSchema(): Unit =
    val extension = Extension("pgcrypto", ExtensionArgs(schema = Output("jt")))
    // The expected version is read from the server instead of being fixed in the test. The
    // database reads back as postgres although ExtensionArgs did not set it.
    val installed = ask("select default_version from pg_available_extensions where name = 'pgcrypto'")
    assertEquals(("pgcrypto", "jt", installed, "postgres"), (extension.name.get, extension.schema.get, extension.version.get, extension.database.get))

  @Test def grantOnNamedTablesWithGrantOption(): Unit =
    Grant("named", GrantArgs(database = "postgres", objectType = "table", schema = "jt", objects = List("a"),
      privileges = List("SELECT", "INSERT"), role = "jt_reader", withGrantOption = true)).id.get
    // Each string contains "', '" so the interpolation forms two arguments. For example, the first
    // becomes has_table_privilege('jt_reader', 'jt.a', 'SELECT WITH GRANT OPTION'). jt.b stays
    // false because only a was named.
    assertEquals(List(true, true, false), List("jt.a', 'SELECT WITH GRANT OPTION", "jt.a', 'INSERT WITH GRANT OPTION", "jt.b', 'SELECT")
      .map(privilege => ask(s"select has_table_privilege('jt_reader', '$privilege')")))

  @Test def grantOnAllTablesInSchemaWithoutGrantOption(): Unit =
    // With objects left out, the grant covers every table in jt. Both a and b gain SELECT, but
    // without the grant option.
    Grant("all", GrantArgs(database = "postgres", objectType = "table", schema = "jt", privileges = List("SELECT"), role = "jt_reader")).id.get
    assertEquals(List(true, true, false), List("jt.a', 'SELECT", "jt.b', 'SELECT", "jt.a', 'SELECT WITH GRANT OPTION")
      .map(privilege => ask(s"select has_table_privilege('jt_reader', '$privilege')")))

  @Test def grantOnDatabaseSchemaSequenceFunctionAndColumns(): Unit =
    // The objectType doubles as the resource name, so the five grants get distinct names.
    def grant(objectType: String, privilege: String, objects: List[String] = Nil, columns: List[String] = Nil) =
      Grant(objectType, GrantArgs(database = "postgres", objectType = objectType, schema = "jt", objects = objects, columns = columns,
        privileges = List(privilege), role = "jt_reader")).id.get
    List(("database", "CREATE", Nil, Nil), ("schema", "USAGE", Nil, Nil), ("sequence", "USAGE", List("seq"), Nil),
      ("function", "EXECUTE", List("f"), Nil), ("column", "UPDATE", List("b"), List("id"))).foreach(grant.tupled)
    // The column grant gives UPDATE on jt.b(id) only, so table-level UPDATE on jt.b stays false.
    assertEquals(List(true, true, true, true, true, false), List("has_database_privilege('jt_reader', 'postgres', 'CREATE')",
      "has_schema_privilege('jt_reader', 'jt', 'USAGE')", "has_sequence_privilege('jt_reader', 'jt.seq', 'USAGE')",
      "has_function_privilege('jt_reader', 'jt.f()', 'EXECUTE')", "has_column_privilege('jt_reader', 'jt.b', 'id', 'UPDATE')",
      "has_table_privilege('jt_reader', 'jt.b', 'UPDATE')").map(check => ask("select " + check)))

  @Test def grantRoleMakesMemberWithAdminOption(): Unit =
    val member = GrantRole("member", GrantRoleArgs(grantRole = "jt_group", role = "jt_reader", withAdminOption = true))
    // withAdminOption reads back as Some(true), while grantRole and role are plain strings.
    assertEquals(("jt_group", "jt_reader", Some(true)), (member.grantRole.get, member.role.get, member.withAdminOption.get))
    assertEquals(true, ask("select admin_option from pg_auth_members where roleid = 'jt_group'::regrole and member = 'jt_reader'::regrole"))

  @Test def publicationForListedTablesWithParamsAndOwner(): Unit =
    val publication = Publication("jt_pub", PublicationArgs(tables = List("jt.a"), publishParams = List("insert", "update"),
      publishViaPartitionRootParam = true, owner = "jt_owner"))
    // allTables reads back as a plain false when not set. publishViaPartitionRootParam reads back
    // as Some(true).
    assertEquals((false, List("jt.a"), List("insert", "update"), Some(true), "jt_owner"), (publication.allTables.get,
      publication.tables.get, publication.publishParams.get, publication.publishViaPartitionRootParam.get, publication.owner.get))

  @Test def publicationForAllTables(): Unit =
    // The publication name jt_all is set apart from the resource name everything, and dropFixtures
    // drops it by that name.
    val publication = Publication("everything", PublicationArgs(name = "jt_all", allTables = true))
    // With no publishParams given, all four operations are published.
    assertEquals(("jt_all", true, List("insert", "update", "delete", "truncate")),
      (publication.name.get, publication.allTables.get, publication.publishParams.get))

  @Test def serverForWrapperWithOptionsAndOwner(): Unit =
    // The wrapper is installed by SQL first, because the server needs it.
    sql("create extension postgres_fdw")
    val server = Server("remote", ServerArgs(serverName = "jt_srv", fdwName = "postgres_fdw", serverType = "pg",
      options = Map("host" -> Output("localhost"), "dbname" -> Output("jt")), serverOwner = "jt_owner"))
    // serverVersion was not passed and reads back as None.
    assertEquals(("postgres_fdw", Some(Map("host" -> "localhost", "dbname" -> "jt")), "jt_owner", Some("pg"), None),
      (server.fdwName.get, server.options.get, server.serverOwner.get, server.serverType.get, server.serverVersion.get))

  @Test def getSchemasKeepsThoseThatPassTheFilters(): Unit =
    // A schema must match jt% or none by LIKE and also ^j by regex. jt passes both.
    val result = getSchemas(GetSchemasArgs(database = "postgres", likeAnyPatterns = List("jt%", "none"), regexPattern = "^j"))
    assertEquals(("postgres", List("jt")), (result.database.get, result.schemas.get))

  @Test def getSequencesReadsSchemaNameAndType(): Unit =
    val sequences = getSequences(GetSequencesArgs(database = "postgres", schemas = List("jt"))).sequences.get
    // The sequence was created without AS, so its type is bigint.
    assertEquals(List(("jt", "seq", "bigint")), sequences.map(s => (s.schemaName, s.objectName, s.dataType)))

  @Test def getTablesAppliesEachFilter(): Unit =
    val all = getTables(GetTablesArgs(database = "postgres", schemas = List("jt"))).tables.get
    assertEquals(List(("jt", "a", "BASE TABLE"), ("jt", "b", "BASE TABLE")), all.map(t => (t.schemaName, t.objectName, t.tableType)))
    def names(args: GetTablesArgs) = getTables(args).tables.get.map(_.objectName)
    // a matches the pattern a, and nothing matches z%.
    assertEquals(List("a"), names(GetTablesArgs(database = "postgres", schemas = List("jt"), likeAnyPatterns = List("a", "z%"))))
    // Every name matches %, but only b matches b%.
    assertEquals(List("b"), names(GetTablesArgs(database = "postgres", schemas = List("jt"), likeAllPatterns = List("%", "b%"))))
    // a is excluded by matching a, and b matches neither pattern, so b is kept.
    assertEquals(List("b"), names(GetTablesArgs(database = "postgres", schemas = List("jt"), notLikeAllPatterns = List("a", "z%"))))
    assertEquals(List("a"), names(GetTablesArgs(database = "postgres", schemas = List("jt"), regexPattern = "^a$")))
