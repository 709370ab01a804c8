/*
 * Gathers the optional settings of a PostgreSQL role as Besom outputs. RoleArgs.apply takes plain
 * or output-wrapped values, lifts each into an Output[Option[...]] and marks only the password as
 * secret. It then hands them to the private constructor. The derived Encoder and ArgsEncoder
 * givens encode the result, and, like apply, they need a Context in scope.
 */
package besom.api.postgresql

import besom.types.*

/**
 * The constructor is private, so callers outside the companion can build instances only through
 * apply, which turns every field into an Output.
 */
final case class RoleArgs private(
  assumeRole: Output[Option[String]],
  bypassRowLevelSecurity: Output[Option[Boolean]],
  connectionLimit: Output[Option[Int]],
  createDatabase: Output[Option[Boolean]],
  createRole: Output[Option[Boolean]],
  encrypted: Output[Option[String]],
  encryptedPassword: Output[Option[Boolean]],
  idleInTransactionSessionTimeout: Output[Option[Int]],
  inherit: Output[Option[Boolean]],
  login: Output[Option[Boolean]],
  name: Output[Option[String]],
  password: Output[Option[String]],
  replication: Output[Option[Boolean]],
  roles: Output[Option[List[String]]],
  searchPaths: Output[Option[List[String]]],
  skipDropRole: Output[Option[Boolean]],
  skipReassignOwned: Output[Option[Boolean]],
  statementTimeout: Output[Option[Int]],
  superuser: Output[Option[Boolean]],
  validUntil: Output[Option[String]]
)

object RoleArgs:
  /**
   * Every parameter defaults to None, so RoleArgs() with a Context gives all-empty settings. The
   * elements of roles and searchPaths may themselves be inputs, and they come out as a single
   * Output of List[String].
   */
  def apply(
    assumeRole: Input.Optional[String] = None,
    bypassRowLevelSecurity: Input.Optional[Boolean] = None,
    connectionLimit: Input.Optional[Int] = None,
    createDatabase: Input.Optional[Boolean] = None,
    createRole: Input.Optional[Boolean] = None,
    encrypted: Input.Optional[String] = None,
    encryptedPassword: Input.Optional[Boolean] = None,
    idleInTransactionSessionTimeout: Input.Optional[Int] = None,
    inherit: Input.Optional[Boolean] = None,
    login: Input.Optional[Boolean] = None,
    name: Input.Optional[String] = None,
    password: Input.Optional[String] = None,
    replication: Input.Optional[Boolean] = None,
    roles: Input.Optional[List[Input[String]]] = None,
    searchPaths: Input.Optional[List[Input[String]]] = None,
    skipDropRole: Input.Optional[Boolean] = None,
    skipReassignOwned: Input.Optional[Boolean] = None,
    statementTimeout: Input.Optional[Int] = None,
    superuser: Input.Optional[Boolean] = None,
    validUntil: Input.Optional[String] = None
  )(using Context): RoleArgs =
    // Arguments are positional and must follow the field order. For example, swapping the adjacent
    // String fields name and password would still compile but would move the secret flag onto
    // name.
    new RoleArgs(
      assumeRole.asOptionOutput(isSecret = false),
      bypassRowLevelSecurity.asOptionOutput(isSecret = false),
      connectionLimit.asOptionOutput(isSecret = false),
      createDatabase.asOptionOutput(isSecret = false),
      createRole.asOptionOutput(isSecret = false),
      encrypted.asOptionOutput(isSecret = false),
      encryptedPassword.asOptionOutput(isSecret = false),
      idleInTransactionSessionTimeout.asOptionOutput(isSecret = false),
      inherit.asOptionOutput(isSecret = false),
      login.asOptionOutput(isSecret = false),
      name.asOptionOutput(isSecret = false),
      password.asOptionOutput(isSecret = true),
      replication.asOptionOutput(isSecret = false),
      roles.asOptionOutput(isSecret = false),
      searchPaths.asOptionOutput(isSecret = false),
      skipDropRole.asOptionOutput(isSecret = false),
      skipReassignOwned.asOptionOutput(isSecret = false),
      statementTimeout.asOptionOutput(isSecret = false),
      superuser.asOptionOutput(isSecret = false),
      validUntil.asOptionOutput(isSecret = false)
    )

  /**
   * Both givens are derived from the case class fields, so a new field added here and in apply is
   * picked up without further code.
   */
  given encoder(using Context): Encoder[RoleArgs] =
    besom.internal.Encoder.derived[RoleArgs]

  given argsEncoder(using Context): ArgsEncoder[RoleArgs] =
    besom.internal.ArgsEncoder.derived[RoleArgs]
end RoleArgs
