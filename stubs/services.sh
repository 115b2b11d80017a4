#!/usr/bin/env bash
# 替身（stubs）：准备测试和启动需要的服务，可重复执行。
# - MariaDB：不应答时启动（没有安装时先安装），建库 billing_data 和可以通过 TCP 登录的用户 billing/billing；
# - Elasticsearch 7.10.2 单节点（stubs/es/pom.xml）：9200 不应答时在后台启动，等它就绪，
#   关闭磁盘水位检查，写入索引模板 src/main/resources/es/billing-template.json。
set -euo pipefail
cd "$(dirname "$0")/.."

ES=http://127.0.0.1:9200

if ! mysqladmin -uroot -h127.0.0.1 ping >/dev/null 2>&1; then
    if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
        apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server
    fi
    start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
    for _ in $(seq 1 60); do
        mysqladmin -uroot -h127.0.0.1 ping >/dev/null 2>&1 && break
        sleep 1
    done
fi
mysql -uroot -h127.0.0.1 <<'SQL'
create database if not exists billing_data default charset utf8mb4;
create user if not exists 'billing'@'%' identified by 'billing';
create user if not exists 'billing'@'localhost' identified by 'billing';
grant all privileges on billing_data.* to 'billing'@'%';
grant all privileges on billing_data.* to 'billing'@'localhost';
flush privileges;
SQL

if ! curl -s -o /dev/null "$ES"; then
    # 先在前台取好依赖，再让节点脱离当前终端在后台运行，输出写入日志文件
    mvn -B -q -f stubs/es/pom.xml dependency:resolve exec:help >/dev/null
    mkdir -p stubs/es/target
    MAVEN_OPTS="-Xmx1g" setsid nohup mvn -B -f stubs/es/pom.xml exec:java >stubs/es/target/es.log 2>&1 </dev/null &
fi
for _ in $(seq 1 180); do
    curl -s "$ES/_cluster/health?wait_for_status=yellow&timeout=1s" | grep -q '"status"' && break
    sleep 1
done
curl -sf -XPUT "$ES/_cluster/settings" -H 'Content-Type: application/json' \
    -d '{"persistent":{"cluster.routing.allocation.disk.threshold_enabled":false}}' >/dev/null
curl -sf -XPUT "$ES/_template/billing" -H 'Content-Type: application/json' \
    -d @src/main/resources/es/billing-template.json >/dev/null
echo "services ready: MariaDB 127.0.0.1:3306/billing_data, Elasticsearch $ES"
