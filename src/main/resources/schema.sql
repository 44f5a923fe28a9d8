-- Tables the toolkit itself uses, created on every connection of the application database (INIT in lemon.properties)
CREATE TABLE IF NOT EXISTS sys_setting(key_name VARCHAR(200) PRIMARY KEY, key_value VARCHAR(4000));
CREATE TABLE IF NOT EXISTS sql_log(log_id VARCHAR(50) PRIMARY KEY, log_type INT, user_id VARCHAR(100), log_date TIMESTAMP, log_ip VARCHAR(100), log_sql CLOB);
