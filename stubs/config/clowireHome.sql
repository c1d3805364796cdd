-- Stand-in for the installer's clowireHome.db: a sample configuration for runs and tests (not a real home).
-- INSERTs only, the schema is src/main/res/raw/clowirehome.sql and runs first. Make the database with
--   cat src/main/res/raw/clowirehome.sql stubs/config/clowireHome.sql | sqlite3 clowireHome.db
-- and put it at the root of external storage, where DBManager copies it from.
-- Gateway: the stand-in at 10.77.0.2, UDP port 6000, gateway address 0x01 (TBL_NetControl Id 1).
-- Passwords (MD5 as MainActivity.MD5 gives it, lower-case hex): login 1234, admin 8888. Asking at start is off (LoginPwd 0).
-- Addresses: equipment 0x10..0x29 (one per row, see TBL_Equipment), temperature sensor 0x30 (客厅), door locks 0x40 and 0x41, security host 0xFF.
-- CommandMap TypeId: 1 relay channel, 2 relay channel with delay, 3 single (IR) code, 5 dimmer, 6 curtain motor, 7 opcode 0x55, 8 background music.
-- ButtonId 0 is what the room list, scenes and timers send for a row, the other ButtonIds are the panel buttons (tags).

INSERT INTO TBL_NetControl (Id, Address, IPAddress, Port, Domain, NetSelect) VALUES (1, 0x01, '10.77.0.2', 6000, '', 0);

INSERT INTO TBL_Options (Id, Password, AdminPwd, LoginPwd, City, SecurityParam, SecurityState, MusicBrand) VALUES
(1, '81dc9bdb52d04dc20036dbd8313ed055', 'cf79ae6addba60ad018347359bd144d2', 0, '上海', 255, 0, 1);

-- Rooms: floor 1 客厅 餐厅 厨房, floor 2 主卧 书房. 客厅 has the temperature sensor and brand 1 music (port 1),
-- 主卧 has brand 2 music (port 2) and the central air (brand 1, port 1).
INSERT INTO TBL_Room (Id, Name, Floor, Temper, MusicPort, MusicBrand, AirParam, AirBrand) VALUES
(1, '客厅', 1, 0x30, 1, 1, 0, 0),
(2, '餐厅', 1, 0, 0, 0, 0, 0),
(3, '厨房', 1, 0, 0, 0, 0, 0),
(4, '主卧', 2, 0, 2, 2, 1, 1),
(5, '书房', 2, 0, 0, 0, 0, 0);

-- Equipment: one of every PanelId 1..19 plus the robot (20). States are 0 or 1, and so are the columns the room list
-- shows (Param3 for 6, Param2 for 17, Param7 for 3/4/5). Air: Param1 mode, Param2 temperature, Param3 wind, Param4 direction.
INSERT INTO TBL_Equipment (Id, Name, RoomId, PanelId, Address, State, Param1, Param2, Param3, Param4, Param5, Param6, Param7) VALUES
(1, '客厅灯', 1, 1, 0x10, 1, 0, 0, 0, 0, 0, 0, 0),
(2, '客厅筒灯', 1, 1, 0x11, 1, 200, 0, 0, 0, 0, 0, 0),
(3, '客厅电视', 1, 3, 0x12, 0, 0, 0, 0, 0, 0, 0, 0),
(4, '客厅空调', 1, 4, 0x13, 0, 1, 26, 0, 0, 0, 0, 0),
(5, '家庭影院', 1, 5, 0x14, 0, 0, 0, 0, 0, 0, 0, 0),
(6, '客厅背景音乐', 1, 6, 0x15, 0, 0, 0, 0, 0, 0, 0, 0),
(7, '客厅窗帘', 1, 8, 0x16, 0, 0, 0, 0, 0, 0, 0, 0),
(8, 'KTV', 1, 9, 0x17, 0, 0, 0, 0, 0, 0, 0, 0),
(9, '客厅电动窗帘', 1, 19, 0x18, 0, 0, 0, 0, 0, 0, 0, 0),
(10, '餐厅灯', 2, 1, 0x19, 0, 0, 0, 0, 0, 0, 0, 0),
(11, '餐厅彩灯', 2, 7, 0x1A, 0, 128, 0, 0, 0, 0, 0, 0),
(12, '餐厅摄像头', 2, 10, 0x1B, 1, 0, 0, 0, 0, 0, 0, 0),
(13, '厨房灯', 3, 1, 0x1C, 0, 0, 0, 0, 0, 0, 0, 0),
(14, '电水壶', 3, 2, 0x1D, 0, 0, 0, 0, 0, 0, 0, 0),
(15, '饮水机', 3, 12, 0x1E, 1, 0, 0, 0, 0, 0, 0, 0),
(16, '水阀', 3, 16, 0x1F, 0, 0, 0, 0, 0, 0, 0, 0),
(17, '主卧灯', 4, 1, 0x20, 0, 0, 0, 0, 0, 0, 0, 0),
(18, '中央空调', 4, 15, 0x21, 0, 1, 26, 0, 0, 1, 1, 0),
(19, '主卧背景音乐', 4, 6, 0x22, 0, 0, 0, 0, 0, 0, 0, 0),
(20, '主卧窗帘', 4, 14, 0x23, 0, 0, 0, 0, 0, 0, 0, 0),
(21, '主卧百叶窗', 4, 17, 0x24, 0, 0, 0, 0, 0, 0, 0, 0),
(22, '主卧调光窗帘', 4, 18, 0x25, 0, 0, 0, 0, 0, 0, 0, 0),
(23, '书房灯', 5, 1, 0x26, 0, 0, 0, 0, 0, 0, 0, 0),
(24, '电脑', 5, 11, 0x27, 0, 0, 0, 0, 0, 0, 0, 0),
(25, '投影仪', 5, 13, 0x28, 0, 0, 0, 0, 0, 0, 0, 0),
(26, '扫地机器人', 5, 20, 0x29, 0, 0, 0, 0, 0, 0, 0, 0);

-- CommandMap columns: Id, EquipId, ButtonId, TypeId, Param1 (= the equipment's Address), Param2 (channel or code), Param3.
-- Relay lights (LightPanel, not dimmable): ButtonId 0 power (room list, panel, scenes), 1 timers, 3 delayed switch (TypeId 2), all channel 1
INSERT INTO TBL_CommandMap (Id, EquipId, ButtonId, TypeId, Param1, Param2, Param3) VALUES
(1, 1, 0, 1, 0x10, 1, 0),
(2, 1, 1, 1, 0x10, 1, 0),
(3, 1, 3, 2, 0x10, 1, 0),
(4, 10, 0, 1, 0x19, 1, 0),
(5, 10, 1, 1, 0x19, 1, 0),
(6, 10, 3, 2, 0x19, 1, 0),
(7, 13, 0, 1, 0x1C, 1, 0),
(8, 13, 1, 1, 0x1C, 1, 0),
(9, 13, 3, 2, 0x1C, 1, 0),
(10, 17, 0, 1, 0x20, 1, 0),
(11, 17, 1, 1, 0x20, 1, 0),
(12, 17, 3, 2, 0x20, 1, 0),
(13, 23, 0, 1, 0x26, 1, 0),
(14, 23, 1, 1, 0x26, 1, 0),
(15, 23, 3, 2, 0x26, 1, 0);

-- Dimmable light (LightPanel): the ButtonId 2 TypeId 5 row makes it dimmable, ButtonId 0 and 1 are TypeId 5 too, 3 is the delayed switch
INSERT INTO TBL_CommandMap (Id, EquipId, ButtonId, TypeId, Param1, Param2, Param3) VALUES
(16, 2, 0, 5, 0x11, 1, 0),
(17, 2, 1, 5, 0x11, 1, 0),
(18, 2, 2, 5, 0x11, 1, 0),
(19, 2, 3, 2, 0x11, 1, 0);

-- KettlePanel, DispenserPanel (ButtonId 1) and the room list (ButtonId 0): relay channel 1
INSERT INTO TBL_CommandMap (Id, EquipId, ButtonId, TypeId, Param1, Param2, Param3) VALUES
(20, 14, 0, 1, 0x1D, 1, 0),
(21, 14, 1, 1, 0x1D, 1, 0),
(22, 15, 0, 1, 0x1E, 1, 0),
(23, 15, 1, 1, 0x1E, 1, 0);

-- ComputerPanel (ButtonId 1) and the room list (ButtonId 0): opcode 0x55
INSERT INTO TBL_CommandMap (Id, EquipId, ButtonId, TypeId, Param1, Param2, Param3) VALUES
(24, 24, 0, 7, 0x27, 0, 0),
(25, 24, 1, 7, 0x27, 0, 0);

-- Camera: the room list's power button (ButtonId 0) switches its relay channel 1
INSERT INTO TBL_CommandMap (Id, EquipId, ButtonId, TypeId, Param1, Param2, Param3) VALUES
(26, 12, 0, 1, 0x1B, 1, 0);

-- TVPanel: btId[i] carries android:tag i+1 = ButtonId, except panel_tv_ele_power tag 27 (the code tests 27) and panel_tv_voice_plus tag 28.
-- Codes 0x40+tag, the ele power (27) and the room list (0) send 0x2F (on code, its echo sets Param7).
-- panel_tv_power (25) shows State, which only switching replies set: it is relay channel 1 (TypeId 1), as are the power buttons of the cinema (2), KTV (2) and projector (10)
INSERT INTO TBL_CommandMap (Id, EquipId, ButtonId, TypeId, Param1, Param2, Param3) VALUES
(27, 3, 0, 3, 0x12, 0x2F, 0),
(28, 3, 1, 3, 0x12, 0x41, 0),
(29, 3, 2, 3, 0x12, 0x42, 0),
(30, 3, 3, 3, 0x12, 0x43, 0),
(31, 3, 4, 3, 0x12, 0x44, 0),
(32, 3, 5, 3, 0x12, 0x45, 0),
(33, 3, 6, 3, 0x12, 0x46, 0),
(34, 3, 7, 3, 0x12, 0x47, 0),
(35, 3, 8, 3, 0x12, 0x48, 0),
(36, 3, 9, 3, 0x12, 0x49, 0),
(37, 3, 10, 3, 0x12, 0x4A, 0),
(38, 3, 11, 3, 0x12, 0x4B, 0),
(39, 3, 12, 3, 0x12, 0x4C, 0),
(40, 3, 13, 3, 0x12, 0x4D, 0),
(41, 3, 14, 3, 0x12, 0x4E, 0),
(42, 3, 15, 3, 0x12, 0x4F, 0),
(43, 3, 16, 3, 0x12, 0x50, 0),
(44, 3, 17, 3, 0x12, 0x51, 0),
(45, 3, 18, 3, 0x12, 0x52, 0),
(46, 3, 19, 3, 0x12, 0x53, 0),
(47, 3, 20, 3, 0x12, 0x54, 0),
(48, 3, 21, 3, 0x12, 0x55, 0),
(49, 3, 22, 3, 0x12, 0x56, 0),
(50, 3, 23, 3, 0x12, 0x57, 0),
(51, 3, 24, 3, 0x12, 0x58, 0),
(52, 3, 25, 1, 0x12, 1, 0),
(53, 3, 26, 3, 0x12, 0x5A, 0),
(54, 3, 27, 3, 0x12, 0x2F, 0),
(55, 3, 28, 3, 0x12, 0x5C, 0);

-- AirPanel (split, PanelId 4): btId[i] carries android:tag i+1 (the modes 1..6 are the Model values), except panel_air_power tag 13 (GetPanel and the PanelId 15 setTag use 13).
-- Only ButtonId 0 and 13 need rows: TypeId 3 on PanelId 4 sends 0x2F/0x1F by state, modes and wind go through getAirConditionorByModelCommand
INSERT INTO TBL_CommandMap (Id, EquipId, ButtonId, TypeId, Param1, Param2, Param3) VALUES
(56, 4, 0, 3, 0x13, 0x2F, 0),
(57, 4, 13, 3, 0x13, 0x1F, 0);

-- CinemaPanel: btId[i] carries android:tag i+1 = ButtonId, except panel_cinema_ele_power tag 1 (the code tests 1) and panel_cinema_switch tag 17. Codes 0x60+tag,
-- the ele power (1) and the room list (0) send 0x2F as the TV's do (its echo sets Param7)
INSERT INTO TBL_CommandMap (Id, EquipId, ButtonId, TypeId, Param1, Param2, Param3) VALUES
(58, 5, 0, 3, 0x14, 0x2F, 0),
(59, 5, 1, 3, 0x14, 0x2F, 0),
(60, 5, 2, 1, 0x14, 1, 0),
(61, 5, 3, 3, 0x14, 0x63, 0),
(62, 5, 4, 3, 0x14, 0x64, 0),
(63, 5, 5, 3, 0x14, 0x65, 0),
(64, 5, 6, 3, 0x14, 0x66, 0),
(65, 5, 7, 3, 0x14, 0x67, 0),
(66, 5, 8, 3, 0x14, 0x68, 0),
(67, 5, 9, 3, 0x14, 0x69, 0),
(68, 5, 10, 3, 0x14, 0x6A, 0),
(69, 5, 11, 3, 0x14, 0x6B, 0),
(70, 5, 12, 3, 0x14, 0x6C, 0),
(71, 5, 13, 3, 0x14, 0x6D, 0),
(72, 5, 14, 3, 0x14, 0x6E, 0),
(73, 5, 15, 3, 0x14, 0x6F, 0),
(74, 5, 16, 3, 0x14, 0x70, 0),
(75, 5, 17, 3, 0x14, 0x71, 0);

-- MusicPanel (brand 1, 客厅): btId[i] carries android:tag i+1 = ButtonId, except panel_music_ele_power tag 1 (power), panel_music_pause tag 2 (play) and panel_music_forward tag 12
-- (the code tests 1, 2 and 11 = panel_music_mute). Brand 1 codes: power 1 (on = 1+1), play 8 (play = 8+1), mute 10 (mute = 10+1), stop 7
INSERT INTO TBL_CommandMap (Id, EquipId, ButtonId, TypeId, Param1, Param2, Param3) VALUES
(76, 6, 0, 8, 0x15, 0x01, 0),
(77, 6, 1, 8, 0x15, 0x01, 0),
(78, 6, 2, 8, 0x15, 0x08, 0),
(79, 6, 3, 8, 0x15, 0x03, 0),
(80, 6, 4, 8, 0x15, 0x04, 0),
(81, 6, 5, 8, 0x15, 0x05, 0),
(82, 6, 6, 8, 0x15, 0x06, 0),
(83, 6, 7, 8, 0x15, 0x07, 0),
(84, 6, 8, 8, 0x15, 0x0C, 0),
(85, 6, 9, 8, 0x15, 0x0D, 0),
(86, 6, 10, 8, 0x15, 0x0E, 0),
(87, 6, 11, 8, 0x15, 0x0A, 0),
(88, 6, 12, 8, 0x15, 0x0F, 0);

-- MusicPanel (brand 2, 主卧): the same tags. Brand 2 codes are 16-bit, the code computes those of ButtonId 0, 1 and 2
INSERT INTO TBL_CommandMap (Id, EquipId, ButtonId, TypeId, Param1, Param2, Param3) VALUES
(89, 19, 0, 8, 0x22, 0x100F, 0),
(90, 19, 1, 8, 0x22, 0x100F, 0),
(91, 19, 2, 8, 0x22, 0x50A0, 0),
(92, 19, 3, 8, 0x22, 0x5030, 0),
(93, 19, 4, 8, 0x22, 0x4010, 0),
(94, 19, 5, 8, 0x22, 0x4020, 0),
(95, 19, 6, 8, 0x22, 0x5050, 0),
(96, 19, 7, 8, 0x22, 0x500A, 0),
(97, 19, 8, 8, 0x22, 0x5060, 0),
(98, 19, 9, 8, 0x22, 0x5070, 0),
(99, 19, 10, 8, 0x22, 0x10F0, 0),
(100, 19, 11, 8, 0x22, 0x6001, 0),
(101, 19, 12, 8, 0x22, 0x5040, 0);

-- FlashPanel: panel_flash_power carries android:tag 1, btId[i] for i >= 1 carries i+2 (ButtonId 2 is the brightness bar's TypeId 5 row).
-- Power is opcode 0x55 (ButtonId 0 and 1), the modes are codes 0xA0+tag
INSERT INTO TBL_CommandMap (Id, EquipId, ButtonId, TypeId, Param1, Param2, Param3) VALUES
(102, 11, 0, 7, 0x1A, 0, 0),
(103, 11, 1, 7, 0x1A, 0, 0),
(104, 11, 2, 5, 0x1A, 1, 0),
(105, 11, 3, 3, 0x1A, 0xA3, 0),
(106, 11, 4, 3, 0x1A, 0xA4, 0),
(107, 11, 5, 3, 0x1A, 0xA5, 0),
(108, 11, 6, 3, 0x1A, 0xA6, 0),
(109, 11, 7, 3, 0x1A, 0xA7, 0),
(110, 11, 8, 3, 0x1A, 0xA8, 0);

-- CurtainPanel: panel_curtain_close tag 1, panel_curtain_stop tag 2, panel_curtain_open tag 3 (as the pinch, tap and spread send them). Motor codes 0x10 close, 0x30 stop, 0x20 open
INSERT INTO TBL_CommandMap (Id, EquipId, ButtonId, TypeId, Param1, Param2, Param3) VALUES
(111, 7, 1, 6, 0x16, 0x10, 0),
(112, 7, 2, 6, 0x16, 0x30, 0),
(113, 7, 3, 6, 0x16, 0x20, 0);

-- Curtain2Panel: the same tags (close 1, stop 2, open 3), in and out carry none, they pick motor 1 or 2
INSERT INTO TBL_CommandMap (Id, EquipId, ButtonId, TypeId, Param1, Param2, Param3) VALUES
(114, 20, 1, 6, 0x23, 0x10, 0),
(115, 20, 2, 6, 0x23, 0x30, 0),
(116, 20, 3, 6, 0x23, 0x20, 0);

-- WaterPanel: panel_water_close tag 1, panel_water_stop tag 2, panel_water_open tag 3
INSERT INTO TBL_CommandMap (Id, EquipId, ButtonId, TypeId, Param1, Param2, Param3) VALUES
(117, 16, 1, 6, 0x1F, 0x10, 0),
(118, 16, 2, 6, 0x1F, 0x30, 0),
(119, 16, 3, 6, 0x1F, 0x20, 0);

-- LouverPanel: panel_louver_up tag 1, panel_louver_stop tag 2, panel_louver_down tag 3 (as the swipes send them), the two light buttons carry none
INSERT INTO TBL_CommandMap (Id, EquipId, ButtonId, TypeId, Param1, Param2, Param3) VALUES
(120, 21, 1, 6, 0x24, 0x10, 0),
(121, 21, 2, 6, 0x24, 0x30, 0),
(122, 21, 3, 6, 0x24, 0x20, 0);

-- KTVPanel: btId[i] carries android:tag i+1 = ButtonId, except panel_ktv_ele_power tag 1 (the code tests 1) and panel_ktv_sc tag 11. Codes 0x70+tag, ele power and room list 0x2F
INSERT INTO TBL_CommandMap (Id, EquipId, ButtonId, TypeId, Param1, Param2, Param3) VALUES
(123, 8, 0, 3, 0x17, 0x2F, 0),
(124, 8, 1, 3, 0x17, 0x2F, 0),
(125, 8, 2, 1, 0x17, 1, 0),
(126, 8, 3, 3, 0x17, 0x73, 0),
(127, 8, 4, 3, 0x17, 0x74, 0),
(128, 8, 5, 3, 0x17, 0x75, 0),
(129, 8, 6, 3, 0x17, 0x76, 0),
(130, 8, 7, 3, 0x17, 0x77, 0),
(131, 8, 8, 3, 0x17, 0x78, 0),
(132, 8, 9, 3, 0x17, 0x79, 0),
(133, 8, 10, 3, 0x17, 0x7A, 0),
(134, 8, 11, 3, 0x17, 0x7B, 0);

-- ProjectorPanel: btId[i] carries android:tag i+1 = ButtonId, except panel_proj_ele_power tag 1 (the code tests 1, the lift) and panel_projector_left tag 18. Codes 0x80+tag, lift and room list 0x2F
INSERT INTO TBL_CommandMap (Id, EquipId, ButtonId, TypeId, Param1, Param2, Param3) VALUES
(135, 25, 0, 3, 0x28, 0x2F, 0),
(136, 25, 1, 3, 0x28, 0x2F, 0),
(137, 25, 2, 3, 0x28, 0x82, 0),
(138, 25, 3, 3, 0x28, 0x83, 0),
(139, 25, 4, 3, 0x28, 0x84, 0),
(140, 25, 5, 3, 0x28, 0x85, 0),
(141, 25, 6, 3, 0x28, 0x86, 0),
(142, 25, 7, 3, 0x28, 0x87, 0),
(143, 25, 8, 3, 0x28, 0x88, 0),
(144, 25, 9, 3, 0x28, 0x89, 0),
(145, 25, 10, 1, 0x28, 1, 0),
(146, 25, 11, 3, 0x28, 0x8B, 0),
(147, 25, 12, 3, 0x28, 0x8C, 0),
(148, 25, 13, 3, 0x28, 0x8D, 0),
(149, 25, 14, 3, 0x28, 0x8E, 0),
(150, 25, 15, 3, 0x28, 0x8F, 0),
(151, 25, 16, 3, 0x28, 0x90, 0),
(152, 25, 17, 3, 0x28, 0x91, 0),
(153, 25, 18, 3, 0x28, 0x92, 0);

-- RobotPanel: btId[i] carries tag i+1 = ButtonId (the code sets it). Codes 0x90+tag
INSERT INTO TBL_CommandMap (Id, EquipId, ButtonId, TypeId, Param1, Param2, Param3) VALUES
(154, 26, 0, 3, 0x29, 0x91, 0),
(155, 26, 1, 3, 0x29, 0x91, 0),
(156, 26, 2, 3, 0x29, 0x92, 0),
(157, 26, 3, 3, 0x29, 0x93, 0),
(158, 26, 4, 3, 0x29, 0x94, 0),
(159, 26, 5, 3, 0x29, 0x95, 0),
(160, 26, 6, 3, 0x29, 0x96, 0);

-- Button names (timers and their titles). PanelId 4 lists 13 as 关/开, 6 and 7 skip their first row, 8/14/16/17 pair theirs with 16, 48, 32
INSERT INTO TBL_PanelButton (PanelId, Id, Name) VALUES
(3, 1, '取消'), (3, 2, '频道-'), (3, 3, '频道+'), (3, 4, '下'), (3, 5, '左'), (3, 6, '菜单'), (3, 7, '静音'),
(3, 8, '0'), (3, 9, '1'), (3, 10, '2'), (3, 11, '3'), (3, 12, '4'), (3, 13, '5'), (3, 14, '6'), (3, 15, '7'),
(3, 16, '8'), (3, 17, '9'), (3, 18, '返回'), (3, 19, '确定'), (3, 20, '右'), (3, 21, '选择'), (3, 22, '上'),
(3, 23, 'TV/AV'), (3, 24, '信号源'), (3, 25, '电源'), (3, 26, '音量-'), (3, 27, '总电源'), (3, 28, '音量+'),
(4, 13, '电源'),
(5, 1, '总电源'), (5, 2, '电源'), (5, 3, '静音'), (5, 4, '快退'), (5, 5, '暂停'), (5, 6, '停止'), (5, 7, '快进'),
(5, 8, '左-'), (5, 9, '音量-'), (5, 10, '音量+'), (5, 11, '左+'), (5, 12, '上'), (5, 13, '确定'), (5, 14, '下'),
(5, 15, '右'), (5, 16, '左'), (5, 17, '切换'),
(6, 1, '电源'), (6, 2, '播放/暂停'), (6, 3, '快退'), (6, 4, '音量+'), (6, 5, '音量-'), (6, 6, '上一曲'),
(6, 7, '停止'), (6, 8, '下一曲'), (6, 9, '返回'), (6, 10, '开关'), (6, 11, '静音'), (6, 12, '快进'),
(7, 1, '电源'), (7, 3, '柔和'), (7, 4, '闪烁'), (7, 5, '渐变'), (7, 6, '频闪'), (7, 7, '速度-'), (7, 8, '速度+'),
(8, 1, '关'), (8, 2, '停'), (8, 3, '开'),
(9, 1, '总电源'), (9, 2, '电源'), (9, 3, '静音'), (9, 4, '开始'), (9, 5, '麦克风+'), (9, 6, '麦克风-'),
(9, 7, '音量+'), (9, 8, '音量-'), (9, 9, '切歌'), (9, 10, '返回'), (9, 11, '伴唱'),
(13, 1, '电动升降'), (13, 2, '右'), (13, 3, '下'), (13, 4, '确定'), (13, 5, '上'), (13, 6, '上页'), (13, 7, '放大'),
(13, 8, '缩小'), (13, 9, '下页'), (13, 10, '电源'), (13, 11, '自动对焦'), (13, 12, '输入'), (13, 13, '开始'),
(13, 14, '模式'), (13, 15, '电脑'), (13, 16, 'USB'), (13, 17, '菜单'), (13, 18, '左'),
(14, 1, '关'), (14, 2, '停'), (14, 3, '开'),
(16, 1, '关'), (16, 2, '停'), (16, 3, '开'),
(17, 1, '上'), (17, 2, '停'), (17, 3, '下'),
(20, 1, '电源'), (20, 2, '前进'), (20, 3, '左转'), (20, 4, '右转'), (20, 5, '后退'), (20, 6, '确定');

-- Scenes: Ids 1..5 carry the names ModelFragment shows for them, at most 5 per floor
INSERT INTO TBL_Scene (Id, Name, ImageId, FloorId, NumInFloor) VALUES
(1, '办公模式', 1, 1, 1),
(2, '离开模式', 2, 1, 2),
(3, '休闲模式', 6, 1, 3),
(4, '娱乐模式', 10, 2, 1),
(5, '会议模式', 15, 2, 2);

-- Scene actions (Id, SceneId, EquipId, ButtonId, Param, State): relay Param 99/0, dimmer Param = 255 - brightness,
-- curtain ButtonId 3 Param 32 open / ButtonId 1 Param 16 close with State = motor (1, or 2 for the outer one)
INSERT INTO TBL_SceneAction (Id, SceneId, EquipId, ButtonId, Param, State) VALUES
(0, 1, 1, 0, 99, 1),
(1, 1, 2, 0, 0, 1),
(2, 1, 7, 3, 32, 1),
(0, 2, 1, 0, 0, 0),
(1, 2, 2, 0, 255, 0),
(2, 2, 7, 1, 16, 1),
(3, 2, 10, 0, 0, 0),
(0, 3, 10, 0, 99, 1),
(1, 3, 2, 0, 128, 1),
(2, 3, 7, 3, 32, 1),
(0, 4, 17, 0, 99, 1),
(1, 4, 20, 1, 16, 1),
(2, 4, 20, 1, 16, 2),
(3, 4, 2, 0, 192, 1),
(0, 5, 23, 0, 99, 1),
(1, 5, 17, 0, 0, 0),
(2, 5, 20, 3, 32, 1),
(3, 5, 20, 3, 32, 2),
(4, 5, 2, 0, 64, 1);

-- Timer: 主卧灯 on at 07:30 every day (Times 1), gateway 1, sequence number 1. Year counts from 2000, Week 0 is Sunday
INSERT INTO TBL_TimerOption (Id, NetId, SeqNo, Year, Month, Day, Hour, Minute, Week, EquipId, ButtonId, Param, State, Times, SceneId, NumInScene) VALUES
(1, 1, 1, 25, 1, 1, 7, 30, 3, 17, 1, 99, 0, 1, 0, 0);

INSERT INTO TBL_Camera (EquipId, CameraID, LoginName, Password) VALUES (12, 'VSTC000001ABCDE', 'admin', '888888');

-- Door locks: Number is 8 hex digits, each byte 0x10 or more (FeedBack does not zero-pad), the second one in upper case
INSERT INTO TBL_Door (Id, Name, Number, State, BrandId, Address, Energy) VALUES
(1, '大门', '12345678', 0, 1, 0x40, 1),
(2, '后门', '9ABCDEF0', 0, 1, 0x41, 1);

-- Security zones (the first one's BrandId must be non-zero for the list to show), Number is the zone the host reports
INSERT INTO TBL_Security (Id, Name, State, Number, Type, RoomId, NetId, BrandId) VALUES
(1, '客厅红外', 0, 1, '红外', 1, 1, 1),
(2, '餐厅门磁', 0, 2, '门磁', 2, 1, 1);

-- Security scenes of zone 1: the combined scene (SafeActivity tag 7) turns on 客厅灯, the alarm scene (tag 6) 客厅灯 and 餐厅灯
INSERT INTO TBL_SecCombineScene (Id, SecurityId, EquipId, ButtonId, Param, State) VALUES
(0, 1, 1, 0, 99, 1);

INSERT INTO TBL_SecAlertScene (Id, SecurityId, EquipId, ButtonId, Param, State) VALUES
(0, 1, 1, 0, 99, 1),
(1, 1, 10, 0, 99, 1);

PRAGMA user_version = 1;
