#!/usr/bin/env bash
# Stops what start.sh started: parse-server, then the PostgreSQL cluster.
BACKEND_DIR=${BACKEND_DIR:-/tmp/bizecard-backend}
pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
[ -f "$BACKEND_DIR/server.pid" ] && kill "$(cat "$BACKEND_DIR/server.pid")" 2>/dev/null
[ -d "$BACKEND_DIR/pg" ] && su postgres -c "'$pgbin/pg_ctl' -D '$BACKEND_DIR/pg' -m fast stop" >/dev/null
exit 0
