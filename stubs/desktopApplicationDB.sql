-- Stand-in for the access-control desktop application's database: the tables that application owns, with only the
-- columns this server maps, and a few rows to work on. The README's command makes an MS Access file from it.
CREATE TABLE TArea (
	AreaID INTEGER PRIMARY KEY,
	AreaName VARCHAR(50)
);

CREATE TABLE TControl (
	ControlID INTEGER PRIMARY KEY,
	ControlName VARCHAR(50),
	NetID VARCHAR(50),
	AreaID INTEGER
);

CREATE TABLE TDoor (
	DoorID INTEGER PRIMARY KEY,
	ControlID INTEGER,
	DoorName VARCHAR(50),
	DoorSerial VARCHAR(50),
	DoorAddress TINYINT,
	OpenTime SMALLINT,
	CloseOutTime SMALLINT,
	DoorAlerm2Long YESNO,
	PassBack YESNO,
	DoorEnable YESNO,
	DoorVisible YESNO,
	MapID INTEGER,
	XPoint INTEGER,
	YPoint INTEGER,
	MapVisible YESNO,
	isKQ YESNO,
	isRepast YESNO,
	AlarmMast SMALLINT,
	AlarmTime SMALLINT,
	isMainDoor YESNO,
	ReaderIn VARCHAR(50),
	ReaderOut VARCHAR(50),
	MCardsOpen INTEGER,
	MCardsOpenInOut INTEGER,
	NotificationsEnabled YESNO
);

CREATE TABLE TDeptA (
	DeptID INTEGER PRIMARY KEY,
	DeptLevel INTEGER,
	DeptName VARCHAR(50),
	DeptNote VARCHAR(255),
	UpDeptID INTEGER
);

CREATE TABLE TEmployee (
	EmployeeID INTEGER PRIMARY KEY,
	EmployeeName VARCHAR(50),
	EmployeeCode VARCHAR(50),
	DeptID INTEGER
);

INSERT INTO TArea (AreaID, AreaName) VALUES (1, 'Ground floor');
INSERT INTO TArea (AreaID, AreaName) VALUES (2, 'First floor');
INSERT INTO TControl (ControlID, ControlName, NetID, AreaID) VALUES (1, 'Entrance', '1', 1);
INSERT INTO TControl (ControlID, ControlName, NetID, AreaID) VALUES (2, 'Office', '2', 2);
INSERT INTO TDoor (DoorID, ControlID, DoorName, NotificationsEnabled) VALUES (1, 1, 'Main door', FALSE);
INSERT INTO TDoor (DoorID, ControlID, DoorName, NotificationsEnabled) VALUES (2, 2, 'Office door', FALSE);
INSERT INTO TDeptA (DeptID, DeptLevel, DeptName, UpDeptID) VALUES (1, 1, 'Company', NULL);
INSERT INTO TDeptA (DeptID, DeptLevel, DeptName, UpDeptID) VALUES (2, 2, 'Sales', 1);
INSERT INTO TEmployee (EmployeeID, EmployeeName, EmployeeCode, DeptID) VALUES (1, 'Ann', 'E1', 1);
INSERT INTO TEmployee (EmployeeID, EmployeeName, EmployeeCode, DeptID) VALUES (2, 'Bob', 'E2', 2);
INSERT INTO TEmployee (EmployeeID, EmployeeName, EmployeeCode, DeptID) VALUES (3, 'Cid', 'E3', NULL);
