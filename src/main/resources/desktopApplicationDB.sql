CREATE TABLE TNotificationMethods (
	MethodID INTEGER PRIMARY KEY,
	MethodName VARCHAR(255)
);

CREATE TABLE TNotificationSettings (
	SettingID INTEGER PRIMARY KEY,
	EmployeeID INTEGER,
	MethodID INTEGER,
	EventTypeID INTEGER
);

INSERT INTO TNotificationMethods (MethodID, MethodName) VALUES (1, 'E-mail');

INSERT INTO TNotificationMethods (MethodID, MethodName) VALUES (2, 'SMS');
