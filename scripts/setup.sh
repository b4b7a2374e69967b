#!/bin/bash
# Installs and starts what the build, the tests and the start need: MariaDB, the Subversion tools
# and the Debian svnClientAdapter; creates the database user and loads the schema.
set -e
cd "$(dirname "$0")/.."
DB_NAME=${DB_NAME:-drasania}
DB_USER=${DB_USER:-drasania}
DB_PASSWORD=${DB_PASSWORD:-drasania}

if ! command -v mysqld_safe >/dev/null || ! command -v svnadmin >/dev/null || [ ! -f /usr/share/java/svnClientAdapter.jar ]; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server mariadb-client subversion libsvnclientadapter-java maven
fi

if ! mysqladmin ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	nohup mysqld_safe > /tmp/mysqld.log 2>&1 &
	for i in $(seq 1 60); do
		mysqladmin ping >/dev/null 2>&1 && break
		sleep 1
	done
fi

mysql -uroot <<SQL
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASSWORD';
GRANT ALL ON \`drasania%\`.* TO '$DB_USER'@'localhost';
GRANT ALL ON \`drasania%\`.* TO '$DB_USER'@'127.0.0.1';
SET GLOBAL log_bin_trust_function_creators = 1;
CREATE DATABASE IF NOT EXISTS \`$DB_NAME\`;
SQL

if [ "$(mysql -uroot -N -e "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema='$DB_NAME'")" = "0" ]; then
	mysql -uroot "$DB_NAME" < src/main/resources/schema.sql
fi
