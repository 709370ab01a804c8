#!/usr/bin/env bash
# Sets up the local PostgreSQL server that the provider's replacement works on, for the tests, CI and
# the example: installs Debian's postgresql where it is missing, starts the cluster, and gives the
# postgres role the password $PGPASSWORD (postgres when unset) for TCP logins. Run as root.
set -euo pipefail
if ! compgen -G '/usr/lib/postgresql/*/bin/postgres' >/dev/null; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
# A server killed at the end of an earlier run leaves its socket lock behind; with no server answering it is stale.
pg_isready -q || rm -f /var/run/postgresql/.s.PGSQL.*.lock
service postgresql start
runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 -v password="${PGPASSWORD:-postgres}" <<'SQL'
ALTER ROLE postgres PASSWORD :'password';
SQL
