// The library's example: opens a Context on the engine's stand-in and runs every job once, on the
// connection of a Provider, printing what each returns.
// Arguments: database, role, group role, table (schema.table); see README.md.
import besom.{CustomResourceOptions, InvokeOptions}
import besom.engine.LocalEngine
import besom.internal.Context
import besom.api.postgresql.*

/**
 * Takes the database, the login role, the group role it joins and a table written as schema.table.
 */
@main def example(database: String, role: String, group: String, table: String): Unit =
  // Every Args apply, resource and lookup below takes this Context, so it has to be in scope
  // before any of them.
  given Context = LocalEngine.context()
  // "public.users" gives schema "public" and tableName "users"; a name with no dot, or with two,
  // fails this match before anything is registered.
  val Array(schema, tableName) = table.split('.')
  // Each resource and lookup after this names the provider in its options, so they all run on its
  // connection.
  val provider = Provider("local", ProviderArgs(database = database))
  val options = CustomResourceOptions(provider = provider)
  // Each get returns the resolved value, or throws the failure that stopped that Output.
  println(s"provider ${provider.urn.get}: database ${provider.database.get}")

  val fdw = Extension("postgres_fdw", ExtensionArgs(database = database, schema = schema), options)
  println(s"extension ${fdw.name.get} ${fdw.version.get} in schema ${fdw.schema.get}")

  // The grant covers the one table given on the command line, and withGrantOption lets the role
  // pass SELECT on.
  val grant = Grant("read", GrantArgs(database = database, objectType = "table", schema = schema, objects = List(tableName),
    privileges = List("SELECT"), role = role, withGrantOption = true), options)
  println(s"grant ${grant.privileges.get} on ${grant.objects.get} to ${grant.role.get}, grant option ${grant.withGrantOption.get}")

  val member = GrantRole("member", GrantRoleArgs(grantRole = group, role = role), options)
  println(s"role ${member.role.get} is a member of ${member.grantRole.get}")

  val publication = Publication("example_pub", PublicationArgs(database = database, tables = List(table),
    publishParams = List("insert", "update"), owner = role), options)
  println(s"publication ${publication.name.get}: tables ${publication.tables.get}, publish ${publication.publishParams.get}, owner ${publication.owner.get}")

  // fdwName takes the extension's name as an Output, so the server's wrapper comes from what
  // registering the extension returned.
  val server = Server("example_server", ServerArgs(serverName = "example_server", fdwName = fdw.name,
    options = Map("host" -> "localhost", "dbname" -> database), serverOwner = role), options)
  println(s"server ${server.serverName.get} on ${server.fdwName.get}: options ${server.options.get}, owner ${server.serverOwner.get}")

  val invoke = InvokeOptions(provider = provider)
  // The schema name, with nothing added, is the only pattern in likeAnyPatterns.
  println(s"schemas like $schema: ${getSchemas(GetSchemasArgs(database = database, likeAnyPatterns = List(schema)), invoke).schemas.get}")
  val sequences = getSequences(GetSequencesArgs(database = database, schemas = List(schema)), invoke).sequences.get
  println(s"sequences in $schema: ${sequences.map(s => s"${s.schemaName}.${s.objectName} (${s.dataType})")}")
  // In an s-string, $$ is a literal dollar sign, so tableName "users" gives the anchored pattern
  // "^users$".
  val tables = getTables(GetTablesArgs(database = database, schemas = List(schema), regexPattern = s"^$tableName$$"), invoke).tables.get
  println(s"tables matching $tableName: ${tables.map(t => s"${t.schemaName}.${t.objectName} (${t.tableType})")}")
