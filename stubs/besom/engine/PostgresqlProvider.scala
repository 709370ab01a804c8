// Small working replacement for the PostgreSQL provider plugin, which no registry here serves: it does
// the work for real on a PostgreSQL server through the JDBC driver, for the type and function tokens
// that src/main names. DDL is built by PostgreSQL's format(), with every identifier (%I) and literal
// (%L) passed as a parameter; queries take their values as parameters.
package besom.engine

import besom.internal.Secret
import java.net.URLEncoder
import java.nio.charset.StandardCharsets.UTF_8
import java.sql.{Connection, DriverManager, ResultSet}
import java.util.Properties
import scala.util.Using

/**
 * Creates PostgreSQL objects and reads catalogs over a JDBC connection that withConnection opens
 * and closes for each call. create chooses the DDL for a type token and runs it through execute,
 * which has the server's format() quote every identifier and literal. For extensions, publications
 * and servers it then reads the new object back from the system catalogs and merges that into the
 * state it returns. invoke builds one catalog query, with a WHERE condition for each filter
 * argument given. The stub has only create and invoke, whereas the real provider also reads,
 * updates and deletes the resources it creates.
 */
object PostgresqlProvider:
  private type Fields = Map[String, Any]
  private type Piece = (String, Seq[String])

  extension (fields: Fields)
    private def opt(key: String): Option[Any] = fields.get(key).map(Secret.reveal).filter(_ != None)
    private def str(key: String): Option[String] = opt(key).map(_.toString)
    private def flag(key: String): Boolean = opt(key).contains(true)
    private def list(key: String): List[String] = opt(key).fold(Nil)(_.asInstanceOf[List[?]].map(_.toString))

  /** Creates the resource; gives back its id and state. */
  def create(typeToken: String, name: String, in: Fields, provider: Fields): (String, Fields) = typeToken match
    case "postgresql:index/extension:Extension" =>
      val extension = in.str("name").getOrElse(name)
      withConnection(provider, in.str("database")) { c =>
        execute(c, "CREATE EXTENSION %I" -> Seq(extension), optional(in.str("schema"), " SCHEMA %I"),
          optional(in.str("version"), " VERSION %L"), keyword(in.flag("createCascade"), " CASCADE"))
        val state = query(c, "select e.extversion, n.nspname, current_database() from pg_extension e " +
          "join pg_namespace n on n.oid = e.extnamespace where e.extname = ?", extension) { r =>
          Map("version" -> r.getString(1), "schema" -> r.getString(2), "database" -> r.getString(3))
        }.head
        (extension, in ++ state + ("name" -> extension))
      }

    case "postgresql:index/grant:Grant" =>
      val (role, schema, objects) = (in.str("role").get, in.str("schema").getOrElse("public"), in.list("objects"))
      val privileges = in.list("privileges")
      require(privileges.forall(_.matches("[A-Za-z ]+")), s"not a privilege name: ${privileges.mkString(", ")}")
      val inSchema = names(objects.map(Seq(schema, _)))
      val objectType = in.str("objectType").get.toLowerCase
      val columns = if objectType != "column" then ("", Nil) else
        val listed = names(in.list("columns").map(Seq(_)))
        (s" (${listed._1})", listed._2)
      val on: Piece = objectType match
        case "database" => "DATABASE %I" -> in.str("database").toSeq
        case "schema"   => "SCHEMA %I" -> Seq(schema)
        case "column"   => ("TABLE " + inSchema._1, inSchema._2)
        case "table" | "sequence" | "function" if objects.isEmpty => s"ALL ${objectType.toUpperCase}S IN SCHEMA %I" -> Seq(schema)
        case "table" | "sequence" | "function" => (objectType.toUpperCase + " " + inSchema._1, inSchema._2)
        case other => throw IllegalArgumentException(s"unsupported object type: $other")
      withConnection(provider, in.str("database")) { c =>
        execute(c, ("GRANT " + privileges.map(_ + columns._1).mkString(", ") + " ON " + on._1 + " TO %I",
          privileges.flatMap(_ => columns._2) ++ on._2 :+ role), keyword(in.flag("withGrantOption"), " WITH GRANT OPTION"))
      }
      (s"${role}_${in.str("database").get}_${schema}_$objectType", in)

    case "postgresql:index/grantRole:GrantRole" =>
      val (granted, role) = (in.str("grantRole").get, in.str("role").get)
      withConnection(provider, None) { c =>
        execute(c, "GRANT %I TO %I" -> Seq(granted, role), keyword(in.flag("withAdminOption"), " WITH ADMIN OPTION"))
      }
      (s"${role}_$granted", in)

    case "postgresql:index/publication:Publication" =>
      val publication = in.str("name").getOrElse(name)
      val tables = names(in.list("tables").map(_.split('.').toSeq))
      val options = List(
        in.opt("publishParams").map(_ => "publish = %L" -> Seq(in.list("publishParams").mkString(", "))),
        in.opt("publishViaPartitionRootParam").map(root => "publish_via_partition_root = %L" -> Seq(root.toString))
      ).flatten
      withConnection(provider, in.str("database")) { c =>
        execute(c, "CREATE PUBLICATION %I" -> Seq(publication),
          if in.flag("allTables") then " FOR ALL TABLES" -> Nil else if tables._2.isEmpty then "" -> Nil else (" FOR TABLE " + tables._1, tables._2),
          (if options.isEmpty then "" else options.map(_._1).mkString(" WITH (", ", ", ")"), options.flatMap(_._2)))
        in.str("owner").foreach(owner => execute(c, "ALTER PUBLICATION %I OWNER TO %I" -> Seq(publication, owner)))
        val state = query(c, "select puballtables, pg_get_userbyid(pubowner), pubviaroot, current_database(), " +
          "array_remove(array[case when pubinsert then 'insert' end, case when pubupdate then 'update' end, " +
          "case when pubdelete then 'delete' end, case when pubtruncate then 'truncate' end], null) " +
          "from pg_publication where pubname = ?", publication) { r =>
          Map("allTables" -> r.getBoolean(1), "owner" -> r.getString(2), "publishViaPartitionRootParam" -> r.getBoolean(3),
            "database" -> r.getString(4), "publishParams" -> strings(r, 5))
        }.head
        val published = query(c, "select schemaname || '.' || tablename from pg_publication_tables where pubname = ? order by 1", publication)(_.getString(1))
        (publication, in ++ state ++ Map("name" -> publication, "tables" -> published))
      }

    case "postgresql:index/server:Server" =>
      val server = in.str("serverName").get
      val options = in.opt("options").fold(Nil)(_.asInstanceOf[Map[String, Any]].toList)
      withConnection(provider, None) { c =>
        execute(c, "CREATE SERVER %I" -> Seq(server), optional(in.str("serverType"), " TYPE %L"),
          optional(in.str("serverVersion"), " VERSION %L"), " FOREIGN DATA WRAPPER %I" -> in.str("fdwName").toSeq,
          (if options.isEmpty then "" else options.map(_ => "%I %L").mkString(" OPTIONS (", ", ", ")"), options.flatMap((k, v) => Seq(k, v.toString))))
        in.str("serverOwner").foreach(owner => execute(c, "ALTER SERVER %I OWNER TO %I" -> Seq(server, owner)))
        val state = query(c, "select w.fdwname, s.srvtype, s.srvversion, s.srvoptions, pg_get_userbyid(s.srvowner) from pg_foreign_server s " +
          "join pg_foreign_data_wrapper w on w.oid = s.srvfdw where s.srvname = ?", server) { r =>
          Map("fdwName" -> r.getString(1), "serverType" -> Option(r.getString(2)).getOrElse(None),
            "serverVersion" -> Option(r.getString(3)).getOrElse(None),
            "options" -> Option(r.getArray(4)).fold(None)(_ => strings(r, 4).map(_.split("=", 2)).map(kv => kv(0) -> kv(1)).toMap),
            "serverOwner" -> r.getString(5))
        }.head
        (server, in ++ state + ("serverName" -> server))
      }

    case other => throw IllegalArgumentException(s"unknown resource type: $other")

  /** Reads a catalog: the rows whose names pass the filters that the args set. */
  def invoke(token: String, in: Fields, provider: Fields): Fields =
    val (key, select, schemaColumn, nameColumn, row): (String, String, Option[String], String, ResultSet => Any) = token match
      // This stub returns every row of pg_namespace, system schemas included, and ignores an
      // includeSystemSchemas argument. The real data source leaves out system schemas (the pg_
      // ones and information_schema) unless that argument is true.
      case "postgresql:index/getSchemas:getSchemas" =>
        ("schemas", "select nspname from pg_namespace", None, "nspname", (r: ResultSet) => r.getString(1))
      case "postgresql:index/getSequences:getSequences" =>
        ("sequences", "select sequence_schema, sequence_name, data_type from information_schema.sequences", Some("sequence_schema"),
          "sequence_name", (r: ResultSet) => Map("schemaName" -> r.getString(1), "objectName" -> r.getString(2), "dataType" -> r.getString(3)))
      // A tableTypes argument is ignored in this stub, so every kind of table that
      // information_schema.tables lists comes back. The real data source keeps only the table
      // types given in that list.
      case "postgresql:index/getTables:getTables" =>
        ("tables", "select table_schema, table_name, table_type from information_schema.tables", Some("table_schema"),
          "table_name", (r: ResultSet) => Map("schemaName" -> r.getString(1), "objectName" -> r.getString(2), "tableType" -> r.getString(3)))
      case other => throw IllegalArgumentException(s"unknown function: $other")
    val filters = List(
      schemaColumn.filter(_ => in.opt("schemas").isDefined).map(_ + " = any(?)" -> in("schemas")),
      in.opt("likeAnyPatterns").map(nameColumn + " like any(?)" -> _),
      in.opt("likeAllPatterns").map(nameColumn + " like all(?)" -> _),
      in.opt("notLikeAllPatterns").map(nameColumn + " not like all(?)" -> _),
      in.opt("regexPattern").map(nameColumn + " ~ ?" -> _)
    ).flatten
    val where = if filters.isEmpty then "" else filters.map(_._1).mkString(" where ", " and ", "")
    val order = (schemaColumn.toList :+ nameColumn).mkString(" order by ", ", ", "")
    withConnection(provider, in.str("database")) { c =>
      Map("database" -> in("database"), key -> query(c, select + where + order, filters.map(_._2)*)(row))
    }

  /** A connection from the provider's settings, else from PGHOST, PGPORT, PGDATABASE, PGUSER and PGPASSWORD. */
  private def withConnection[A](provider: Fields, database: Option[String])(work: Connection => A): A =
    def setting(key: String, variable: String, default: String) = provider.str(key).orElse(sys.env.get(variable)).getOrElse(default)
    val properties = Properties()
    properties.setProperty("user", setting("username", "PGUSER", "postgres"))
    provider.str("password").orElse(sys.env.get("PGPASSWORD")).foreach(properties.setProperty("password", _))
    provider.str("sslmode").orElse(provider.str("sslMode")).foreach(properties.setProperty("sslmode", _))
    provider.str("sslrootcert").foreach(properties.setProperty("sslrootcert", _))
    provider.str("connectTimeout").foreach(properties.setProperty("connectTimeout", _))
    provider.opt("clientcert").map(_.asInstanceOf[Fields]).foreach { cert =>
      properties.setProperty("sslcert", cert("cert").toString)
      properties.setProperty("sslkey", cert("key").toString)
    }
    val name = URLEncoder.encode(database.getOrElse(setting("database", "PGDATABASE", "postgres")), UTF_8)
    val url = s"jdbc:postgresql://${setting("host", "PGHOST", "localhost")}:${setting("port", "PGPORT", "5432")}/$name"
    Using.resource(DriverManager.getConnection(url, properties))(work)

  private def query[A](c: Connection, sql: String, params: Any*)(row: ResultSet => A): List[A] =
    Using.resource(c.prepareStatement(sql)) { statement =>
      params.zipWithIndex.foreach {
        case (values: List[?], i) => statement.setArray(i + 1, c.createArrayOf("text", values.map(_.toString).toArray))
        case (value, i)           => statement.setString(i + 1, value.toString)
      }
      val rows = statement.executeQuery()
      Iterator.continually(rows).takeWhile(_.next()).map(row).toList
    }

  /** Runs the statement that format() builds from the pieces' templates and values. */
  private def execute(c: Connection, pieces: Piece*): Unit =
    val values = pieces.flatMap(_._2)
    val sql = query(c, "select format(?" + ", ?" * values.size + ")", pieces.map(_._1).mkString +: values*)(_.getString(1)).head
    Using.resource(c.createStatement())(_.execute(sql))

  private def optional(value: Option[String], template: String): Piece = value.fold("" -> Nil)(v => template -> Seq(v))
  private def keyword(on: Boolean, sql: String): Piece = (if on then sql else "") -> Nil
  /** Qualified names, each part an identifier: the template and its values. */
  private def names(all: List[Seq[String]]): Piece = (all.map(_.map(_ => "%I").mkString(".")).mkString(", "), all.flatten)
  private def strings(r: ResultSet, column: Int) = r.getArray(column).getArray.asInstanceOf[Array[AnyRef]].toList.map(_.toString)
