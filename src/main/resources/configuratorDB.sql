CREATE TABLE IF NOT EXISTS controllers (
	id INT AUTO_INCREMENT PRIMARY KEY,
	ip VARCHAR(255) NOT NULL,
	port INT NOT NULL,
	virtual_port INT NOT NULL,
	active BOOLEAN NOT NULL
);

CREATE TABLE IF NOT EXISTS roles (
	id INT PRIMARY KEY,
	name VARCHAR(255) NOT NULL
);

MERGE INTO roles (id, name) KEY (id) VALUES (1, 'Administrator'), (2, 'User');

CREATE TABLE IF NOT EXISTS users (
	user_id VARCHAR(255) PRIMARY KEY,
	user_name VARCHAR(255),
	role_id INT REFERENCES roles (id),
	locale VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS desktop_application_databases (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	rdbms_name VARCHAR(255),
	database_name VARCHAR(255),
	sql_server_authentication_method_id INT,
	db_user_name VARCHAR(255),
	db_user_password VARCHAR(255),
	db_server_ip VARCHAR(255),
	db_server_port INT,
	access_db_file_path VARCHAR(1024),
	selected BOOLEAN NOT NULL
);

CREATE TABLE IF NOT EXISTS notification_broadcast_parameters (
	id INT PRIMARY KEY,
	smtp_host VARCHAR(255),
	smtp_port INT,
	smtp_user_name VARCHAR(255),
	smtp_password VARCHAR(255),
	sender_email VARCHAR(255),
	sms_gateway_url VARCHAR(1024),
	sms_token VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS event_notification_parameters (
	event_type_id INT PRIMARY KEY,
	name VARCHAR(255) NOT NULL,
	notifications_enabled BOOLEAN DEFAULT FALSE NOT NULL
);

MERGE INTO event_notification_parameters (event_type_id, name) KEY (event_type_id)
	VALUES (1, 'Fire alarm'), (2, 'Door open too long'), (3, 'Door forced open');

CREATE TABLE IF NOT EXISTS settings (
	name VARCHAR(255) PRIMARY KEY,
	setting_value VARCHAR(4096)
);
