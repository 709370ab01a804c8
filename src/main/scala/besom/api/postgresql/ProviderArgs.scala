/*
 * Carries the connection settings of a Provider resource: host, port, database, user names,
 * password, TLS options, a client certificate and cloud identity login flags, all optional. apply
 * lifts each Input, plain value or Output, into an Output and marks it secret or plain. The
 * derived encoders then turn the case class into a map keyed by field name. Resources and
 * functions given this provider through their options run on the connection these settings
 * describe.
 */
package besom.api.postgresql

import besom.types.*

/**
 * The constructor is private, so every instance comes from apply, which lifts each Input into an
 * Output and sets its secret flag.
 */
final case class ProviderArgs private(
  awsRdsIamAuth: Output[Option[Boolean]],
  awsRdsIamProfile: Output[Option[String]],
  awsRdsIamRegion: Output[Option[String]],
  azureIdentityAuth: Output[Option[Boolean]],
  azureTenantId: Output[Option[String]],
  clientcert: Output[Option[inputs.ProviderClientcertArgs]],
  connectTimeout: Output[Option[Int]],
  database: Output[Option[String]],
  databaseUsername: Output[Option[String]],
  expectedVersion: Output[Option[String]],
  host: Output[Option[String]],
  maxConnections: Output[Option[Int]],
  password: Output[Option[String]],
  port: Output[Option[Int]],
  scheme: Output[Option[String]],
  sslMode: Output[Option[String]],
  sslmode: Output[Option[String]],
  sslrootcert: Output[Option[String]],
  superuser: Output[Option[Boolean]],
  username: Output[Option[String]]
)

/**
 * Plain values and Outputs are both accepted: JobsTest passes port = 5432 and the password as
 * plain values, and Example.scala sets only database.
 */
object ProviderArgs:
  /**
   * Every parameter defaults to None, so an omitted field becomes an Output holding None.
   */
  def apply(
    awsRdsIamAuth: Input.Optional[Boolean] = None,
    awsRdsIamProfile: Input.Optional[String] = None,
    awsRdsIamRegion: Input.Optional[String] = None,
    azureIdentityAuth: Input.Optional[Boolean] = None,
    azureTenantId: Input.Optional[String] = None,
    clientcert: Input.Optional[inputs.ProviderClientcertArgs] = None,
    connectTimeout: Input.Optional[Int] = None,
    database: Input.Optional[String] = None,
    databaseUsername: Input.Optional[String] = None,
    expectedVersion: Input.Optional[String] = None,
    host: Input.Optional[String] = None,
    maxConnections: Input.Optional[Int] = None,
    password: Input.Optional[String] = None,
    port: Input.Optional[Int] = None,
    scheme: Input.Optional[String] = None,
    sslMode: Input.Optional[String] = None,
    sslmode: Input.Optional[String] = None,
    sslrootcert: Input.Optional[String] = None,
    superuser: Input.Optional[Boolean] = None,
    username: Input.Optional[String] = None
  )(using Context): ProviderArgs =
    // Only password is built with isSecret = true; every other field is plain.
    new ProviderArgs(
      awsRdsIamAuth.asOptionOutput(isSecret = false),
      awsRdsIamProfile.asOptionOutput(isSecret = false),
      awsRdsIamRegion.asOptionOutput(isSecret = false),
      azureIdentityAuth.asOptionOutput(isSecret = false),
      azureTenantId.asOptionOutput(isSecret = false),
      clientcert.asOptionOutput(isSecret = false),
      connectTimeout.asOptionOutput(isSecret = false),
      database.asOptionOutput(isSecret = false),
      databaseUsername.asOptionOutput(isSecret = false),
      expectedVersion.asOptionOutput(isSecret = false),
      host.asOptionOutput(isSecret = false),
      maxConnections.asOptionOutput(isSecret = false),
      password.asOptionOutput(isSecret = true),
      port.asOptionOutput(isSecret = false),
      scheme.asOptionOutput(isSecret = false),
      sslMode.asOptionOutput(isSecret = false),
      sslmode.asOptionOutput(isSecret = false),
      sslrootcert.asOptionOutput(isSecret = false),
      superuser.asOptionOutput(isSecret = false),
      username.asOptionOutput(isSecret = false)
    )

  /**
   * A given with a using clause is evaluated on each summon, so a new encoder is derived for the
   * Context in scope. The clientcert field, itself an args class, is encoded as a nested map of
   * cert and key, as CodecTest checks with c.pem and k.pem.
   */
  given encoder(using Context): Encoder[ProviderArgs] =
    besom.internal.Encoder.derived[ProviderArgs]

  given argsEncoder(using Context): ArgsEncoder[ProviderArgs] =
    besom.internal.ArgsEncoder.derived[ProviderArgs]
end ProviderArgs
