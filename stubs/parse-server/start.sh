#!/usr/bin/env bash
# Starts the app's backend on this machine: a fresh PostgreSQL cluster in a temporary folder, then
# parse-server on 127.0.0.1:1337/parse with the lists of lists.json. Mail goes to $BACKEND_DIR/mail.txt.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
export BACKEND_DIR=${BACKEND_DIR:-/tmp/bizecard-backend}
pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
pgport=5433
"$here/stop.sh" >/dev/null 2>&1 || true
rm -rf "$BACKEND_DIR"
mkdir -p "$BACKEND_DIR/logs"
chown postgres "$BACKEND_DIR"
su postgres -c "'$pgbin/initdb' -D '$BACKEND_DIR/pg' -A trust -U postgres" >"$BACKEND_DIR/initdb.log"
su postgres -c "'$pgbin/pg_ctl' -D '$BACKEND_DIR/pg' -l '$BACKEND_DIR/pg.log' -w \
  -o \"-p $pgport -k '$BACKEND_DIR' -c listen_addresses=127.0.0.1\" start" >/dev/null
su postgres -c "'$pgbin/createdb' -h 127.0.0.1 -p $pgport bizecard"

export DATABASE_URI="postgres://postgres@127.0.0.1:$pgport/bizecard"
export MASTER_KEY=$(od -An -N16 -tx1 /dev/urandom | tr -d ' \n')
cd "$BACKEND_DIR"
nohup node "$here/server.js" >"$BACKEND_DIR/server.log" 2>&1 &
echo $! >"$BACKEND_DIR/server.pid"
for _ in $(seq 1 120); do
  if grep -q "lists loaded" "$BACKEND_DIR/server.log" 2>/dev/null \
      && curl -sf http://127.0.0.1:1337/parse/health >/dev/null; then
    echo "backend up: http://localhost:1337/parse/ (log: $BACKEND_DIR/server.log)"
    exit 0
  fi
  kill -0 "$(cat "$BACKEND_DIR/server.pid")" 2>/dev/null || break
  sleep 1
done
echo "backend did not start:" >&2
cat "$BACKEND_DIR/server.log" >&2
exit 1
