/*
 * Describes a logical replication publication: the tables or all tables it covers, the operations
 * it publishes, its owner, name and database. apply lifts each optional input into a plain,
 * non-secret Output. List elements may each be an Output and are flattened when encoded. The
 * derived encoders turn the result into the field-keyed map the resource is registered with.
 */
package besom.api.postgresql

import besom.types.{Context, Input, Output}

/**
 * The constructor is private, so every instance comes through apply, which lifts each input to an
 * Output.
 */
final case class PublicationArgs private (
  allTables: Output[Option[Boolean]],
  database: Output[Option[String]],
  dropCascade: Output[Option[Boolean]],
  name: Output[Option[String]],
  owner: Output[Option[String]],
  publishParams: Output[Option[List[String]]],
  publishViaPartitionRootParam: Output[Option[Boolean]],
  tables: Output[Option[List[String]]]
)

object PublicationArgs:
  /**
   * Every argument defaults to None; list elements may each be plain or an Output.
   */
  def apply(
    allTables: Input.Optional[Boolean] = None,
    database: Input.Optional[String] = None,
    dropCascade: Input.Optional[Boolean] = None,
    name: Input.Optional[String] = None,
    owner: Input.Optional[String] = None,
    publishParams: Input.Optional[List[Input[String]]] = None,
    publishViaPartitionRootParam: Input.Optional[Boolean] = None,
    tables: Input.Optional[List[Input[String]]] = None
  )(using Context): PublicationArgs =
    // When publishParams stays None, JobsTest's all-tables publication reports insert, update,
    // delete and truncate. None therefore leaves the server's default set in place rather than
    // publishing nothing. Table entries are schema.table strings, such as "jt.a".
    new PublicationArgs(
      allTables = allTables.asOptionOutput(isSecret = false),
      database = database.asOptionOutput(isSecret = false),
      dropCascade = dropCascade.asOptionOutput(isSecret = false),
      name = name.asOptionOutput(isSecret = false),
      owner = owner.asOptionOutput(isSecret = false),
      publishParams = publishParams.asOptionOutput(isSecret = false),
      publishViaPartitionRootParam = publishViaPartitionRootParam.asOptionOutput(isSecret = false),
      tables = tables.asOptionOutput(isSecret = false)
    )

  /**
   * Both givens take a using Context, so they are derived again on each summon.
   */
  given encoder(using Context): besom.types.Encoder[PublicationArgs] = besom.internal.Encoder.derived
  given argsEncoder(using Context): besom.types.ArgsEncoder[PublicationArgs] = besom.internal.ArgsEncoder.derived
