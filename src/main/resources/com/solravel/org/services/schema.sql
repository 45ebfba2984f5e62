-- The schema of a fresh database: the tables of the Hibernate mappings (as Hibernate's Oracle10gDialect writes them),
-- the tables that only native SQL uses, and Oracle's TO_NUMBER for HQL.
create sequence HIBERNATE_SEQUENCE start with 1 increment by  1;
create table T_ANCS_SYSTEM_ADMINDOMAININFO (ID number(19,0) not null, USER_ID number(19,0), DOMAIN_ID number(19,0), GROUP_ID number(19,0), SYSROLE varchar2(255 char), primary key (ID));
create table T_ANCS_SYSTEM_CATEGORYINFO (ID number(19,0) not null, NAME varchar2(255 char), CODE varchar2(255 char), COMM varchar2(255 char), ISTREE varchar2(255 char), STANDALONEORGID varchar2(255 char), ISSHARE varchar2(255 char), DOMAIN_ID number(19,0), primary key (ID));
create table T_ANCS_SYSTEM_CODEINFO (ID number(19,0) not null, NAME varchar2(255 char), VALUE varchar2(255 char), ENABLED varchar2(255 char), SEQUENCE number(10,0), COMM varchar2(255 char), MIJI varchar2(255 char), ISSHARE varchar2(255 char), STANDALONEORGID varchar2(255 char), DOMAIN_ID number(19,0), PARENT_ID number(19,0), CATEGORY_ID number(19,0), primary key (ID));
create table T_ANCS_SYSTEM_CODERELATIONINFO (ID number(19,0) not null, CODE_ID number(19,0), RELATION_ID number(19,0), primary key (ID));
create table T_ANCS_SYSTEM_CONFIGINFO (ID number(19,0) not null, primary key (ID));
create table T_ANCS_SYSTEM_DISTRIBUTECOUNT (ID number(19,0) not null, FLOWID number(19,0), DICTID number(19,0), COUNTX number(10,0), TYPE varchar2(255 char), XID number(19,0), XNAME varchar2(255 char), SENDDATE timestamp, LIANWANG varchar2(255 char), TEMP varchar2(255 char), FANGXIANG varchar2(255 char), WEIGHT number(10,0), LWFLAG varchar2(255 char), DDALIAS varchar2(255 char), primary key (ID));
create table T_ANCS_SYSTEM_DISTRIBUTEDD (ID number(19,0) not null, DOMAIN_ID number(19,0), DDTYPE varchar2(255 char), FENFATYPE varchar2(255 char), LIANWANG varchar2(255 char), WEIGHT number(10,0), primary key (ID));
create table T_ANCS_SYSTEM_DOMAINCATEGORYINFO (ID number(19,0) not null, DOMAIN_ID number(19,0), CATEGORY_ID number(19,0), primary key (ID));
create table T_ANCS_SYSTEM_DOMAINCODEINFO (ID number(19,0) not null, DOMAIN_ID number(19,0), CODE_ID number(19,0), NAMEMASK varchar2(255 char), VALUEMASK varchar2(255 char), primary key (ID));
create table T_ANCS_SYSTEM_DOMAININFO (ID number(19,0) not null, NAME varchar2(255 char), CODE varchar2(255 char), DESCRIPTION varchar2(255 char), SENTCOUNT varchar2(255 char), SENTHOST varchar2(255 char), SENTADDR varchar2(255 char), SENDUSER varchar2(255 char), SENTPASS varchar2(255 char), TARGETADDR varchar2(255 char), primary key (ID));
create table T_ANCS_SYSTEM_FUNCTIONINFO (ID number(19,0) not null, NAME varchar2(255 char), CODE varchar2(255 char), ENABLED varchar2(255 char), COMM varchar2(255 char), URL varchar2(255 char), DOMAIN_ID number(19,0), primary key (ID));
create table T_ANCS_SYSTEM_GANGWEIINFO (ID number(19,0) not null, NAME varchar2(255 char), STANDALONEORGID varchar2(255 char), ISSHARE varchar2(255 char), DOMAIN_ID number(19,0), primary key (ID));
create table T_ANCS_SYSTEM_GROUPDOMAININFO (ID number(19,0) not null, DOMAIN_ID number(19,0), GROUP_ID number(19,0), primary key (ID));
create table T_ANCS_SYSTEM_GROUPINFO (ID number(19,0) not null, NAME varchar2(255 char), WEIGHT number(10,0), ENABLED varchar2(255 char), JIBIE number(19,0), LEVELCODE varchar2(255 char), MIJI varchar2(255 char), DESCRIPTION varchar2(255 char), GROUPCODE varchar2(255 char), PATH varchar2(255 char), DIANBAOFLAG varchar2(255 char), ROOTID number(19,0), HESU number(10,0), BIANHAO varchar2(255 char), DEPTLEADER varchar2(255 char), DEPTTEL varchar2(255 char), DEPTEMAIL varchar2(255 char), LDAP varchar2(255 char), LEGALENTITY varchar2(255 char), DEPTALIAS varchar2(255 char), PARENT_ID number(19,0), primary key (ID));
create table T_ANCS_SYSTEM_GROUPINVALIDINFO (ID number(19,0) not null, DOMAINID number(19,0), GROUPID number(19,0), primary key (ID));
create table T_ANCS_SYSTEM_LOGINFO (ID number(19,0) not null, DOMAINID varchar2(255 char), DOMAINNAME varchar2(255 char), SYSROLE varchar2(255 char), USERID varchar2(255 char), LOGINNAME varchar2(255 char), USERNAME varchar2(255 char), IP varchar2(255 char), OPDATE timestamp, MODULEINAPP varchar2(255 char), TITLE clob, CONTENT clob, LOGTYPE varchar2(255 char), OPTYPE varchar2(255 char), SUCCESS varchar2(255 char), primary key (ID));
create table T_ANCS_SYSTEM_NAVIGATIONINFO (ID number(19,0) not null, NAME varchar2(255 char), CODE varchar2(255 char), ENABLED varchar2(255 char), URL varchar2(255 char), TARGETTYPE varchar2(255 char), TARGETTYPECONTENT varchar2(255 char), WEIGHT number(10,0), DOMAIN_ID number(19,0), PARENT_ID number(19,0), primary key (ID));
create table T_ANCS_SYSTEM_ROLECODEINFO (ID number(19,0) not null, ROLE_ID number(19,0), CODE_ID number(19,0), PRI varchar2(255 char), MIJI varchar2(255 char), primary key (ID));
create table T_ANCS_SYSTEM_ROLEFUNCTIONINFO (ID number(19,0) not null, ROLE_ID number(19,0), FUNCTION_ID number(19,0), primary key (ID));
create table T_ANCS_SYSTEM_ROLEINFO (ID number(19,0) not null, NAME varchar2(255 char), CODE varchar2(255 char), ENABLED varchar2(255 char), COMM varchar2(255 char), ISDEFAULT varchar2(255 char), LDAP varchar2(255 char), ISSHARE varchar2(255 char), STANDALONEORGID varchar2(255 char), DOMAIN_ID number(19,0), primary key (ID));
create table T_ANCS_SYSTEM_ROLENAVIGATIONINFO (ID number(19,0) not null, ROLE_ID number(19,0), NAVIGATION_ID number(19,0), primary key (ID));
create table T_ANCS_SYSTEM_USERDOMAININFO (ID number(19,0) not null, USER_ID number(19,0), DOMAIN_ID number(19,0), AVAILABLE varchar2(255 char), primary key (ID));
create table T_ANCS_SYSTEM_USERGROUP (ID number(19,0) not null, GROUP_ID number(19,0), USER_ID number(19,0), primary key (ID));
create table T_ANCS_SYSTEM_USERINFO (ID number(19,0) not null, LOGINNAME varchar2(255 char), EMAIL varchar2(255 char), NAME varchar2(255 char), GENDER varchar2(255 char), MIJI varchar2(255 char), ZHIWU varchar2(255 char), MOBILE varchar2(255 char), PHONE varchar2(255 char), WEIGHT number(10,0), PASSWORD varchar2(255 char), ERRORNUM number(10,0), LASTLOGINTIME timestamp, LASTUPDATEPASSWORDTIME timestamp, NEEDUPDATEPASSWORD varchar2(255 char), LASTUPDATE timestamp, LDAP varchar2(255 char), ISCAONLY varchar2(255 char), HRID varchar2(255 char), ENABLED varchar2(255 char), PATH varchar2(255 char), LEADER varchar2(255 char), SKINCSS varchar2(255 char), STRIP varchar2(255 char), DEPTID varchar2(255 char), DN varchar2(255 char), PHOTOPATH varchar2(255 char), DESCRIBE varchar2(255 char), primary key (ID));
create table T_ANCS_SYSTEM_USERPROFILEINFO (ID number(19,0) not null, USER_ID number(19,0), OFFICETEL varchar2(255 char), MOBILE varchar2(255 char), HOMETEL varchar2(255 char), primary key (ID));
create table T_ANCS_SYSTEM_USERROLEINFO (ID number(19,0) not null, USER_ID number(19,0), ROLE_ID number(19,0), primary key (ID));
create table T_ANCS_SYSTEM_WENHAO (ID number(19,0) not null, DOMAIN_ID number(19,0), NAME varchar2(255 char), CODE varchar2(255 char), YEAR varchar2(255 char), FANGXIANG varchar2(255 char), FAWENTYPE varchar2(255 char), DEPTID varchar2(255 char), HAO number(10,0), primary key (ID));
create table T_ANCS_SYSTEM_WFORG (ID number(19,0) not null, GROUP_ID number(19,0), USER_ID number(19,0), WFTYPE varchar2(255 char), primary key (ID));
create table T_JAVAOA_APP_GANGWU (ID number(19,0) not null, WEIGHT number(19,0), STANDALONEORGID varchar2(255 char), USERID number(19,0), GWID number(19,0), GROUP_ID number(19,0), primary key (ID));
alter table T_ANCS_SYSTEM_USERPROFILEINFO add constraint UK_7f5bo7ss6trxujv62up28dxqy unique (USER_ID);
alter table T_ANCS_SYSTEM_ADMINDOMAININFO add constraint FK2ai7k9mq8ie9ao221op1o4i0y foreign key (USER_ID) references T_ANCS_SYSTEM_USERINFO;
alter table T_ANCS_SYSTEM_ADMINDOMAININFO add constraint FK31wtp7ed5knkcpy3ya7j08hh0 foreign key (DOMAIN_ID) references T_ANCS_SYSTEM_DOMAININFO;
alter table T_ANCS_SYSTEM_ADMINDOMAININFO add constraint FKtlqhcuyd5b7xn34an8fhl4yoa foreign key (GROUP_ID) references T_ANCS_SYSTEM_GROUPINFO;
alter table T_ANCS_SYSTEM_CATEGORYINFO add constraint FK53tn2jnskrhxflx2wtwjsiwv4 foreign key (DOMAIN_ID) references T_ANCS_SYSTEM_DOMAININFO;
alter table T_ANCS_SYSTEM_CODEINFO add constraint FKnx3iw06egeyb5soqshq2b4dtg foreign key (DOMAIN_ID) references T_ANCS_SYSTEM_DOMAININFO;
alter table T_ANCS_SYSTEM_CODEINFO add constraint FK4w6wab5wxyn2cdobsf1l0k35j foreign key (PARENT_ID) references T_ANCS_SYSTEM_CODEINFO;
alter table T_ANCS_SYSTEM_CODEINFO add constraint FKasnxwggdlw8jx1ndvkenwi2fr foreign key (CATEGORY_ID) references T_ANCS_SYSTEM_CATEGORYINFO;
alter table T_ANCS_SYSTEM_CODERELATIONINFO add constraint FK6nl2bfot1b2haew3k7lup7bnm foreign key (CODE_ID) references T_ANCS_SYSTEM_CODEINFO;
alter table T_ANCS_SYSTEM_CODERELATIONINFO add constraint FKm2k5laamqnp8k3dins8dqfonb foreign key (RELATION_ID) references T_ANCS_SYSTEM_CODEINFO;
alter table T_ANCS_SYSTEM_DISTRIBUTEDD add constraint FKc7tnaasero10sy3ubeyq1b7uv foreign key (DOMAIN_ID) references T_ANCS_SYSTEM_DOMAININFO;
alter table T_ANCS_SYSTEM_DOMAINCATEGORYINFO add constraint FKjtv3ken9qihjh0h0yd3yeteji foreign key (DOMAIN_ID) references T_ANCS_SYSTEM_DOMAININFO;
alter table T_ANCS_SYSTEM_DOMAINCATEGORYINFO add constraint FK2lkydd4xwvhfa96yhhtno9g2 foreign key (CATEGORY_ID) references T_ANCS_SYSTEM_CATEGORYINFO;
alter table T_ANCS_SYSTEM_DOMAINCODEINFO add constraint FK9u1ih8v0dc5sw9ugaxpk896du foreign key (DOMAIN_ID) references T_ANCS_SYSTEM_DOMAININFO;
alter table T_ANCS_SYSTEM_DOMAINCODEINFO add constraint FKsri2ds6uoecl53dusp4xf9ebn foreign key (CODE_ID) references T_ANCS_SYSTEM_CODEINFO;
alter table T_ANCS_SYSTEM_FUNCTIONINFO add constraint FKh581jkwqqpd9082a6a6507bvw foreign key (DOMAIN_ID) references T_ANCS_SYSTEM_DOMAININFO;
alter table T_ANCS_SYSTEM_GANGWEIINFO add constraint FKk6er16lvb5w19g6u5k3kcr8s6 foreign key (DOMAIN_ID) references T_ANCS_SYSTEM_DOMAININFO;
alter table T_ANCS_SYSTEM_GROUPDOMAININFO add constraint FKhes9mgm8bgbwam3wvb6en811l foreign key (DOMAIN_ID) references T_ANCS_SYSTEM_DOMAININFO;
alter table T_ANCS_SYSTEM_GROUPDOMAININFO add constraint FKf9uvqestcrrw93d3c8plximu0 foreign key (GROUP_ID) references T_ANCS_SYSTEM_GROUPINFO;
alter table T_ANCS_SYSTEM_GROUPINFO add constraint FK917x060q4ys5ytpeaxlw107rm foreign key (PARENT_ID) references T_ANCS_SYSTEM_GROUPINFO;
alter table T_ANCS_SYSTEM_NAVIGATIONINFO add constraint FKl69e40nifqi9ilqy5haiy4nls foreign key (DOMAIN_ID) references T_ANCS_SYSTEM_DOMAININFO;
alter table T_ANCS_SYSTEM_NAVIGATIONINFO add constraint FK4eeak8g5q3dn629oa4ncvv3d7 foreign key (PARENT_ID) references T_ANCS_SYSTEM_NAVIGATIONINFO;
alter table T_ANCS_SYSTEM_ROLECODEINFO add constraint FKi3lxhjui3dgy97axhf8qh2b5v foreign key (ROLE_ID) references T_ANCS_SYSTEM_ROLEINFO;
alter table T_ANCS_SYSTEM_ROLECODEINFO add constraint FKeg7ua5g1xtrbw0u7qn5rrts7r foreign key (CODE_ID) references T_ANCS_SYSTEM_CODEINFO;
alter table T_ANCS_SYSTEM_ROLEFUNCTIONINFO add constraint FKjbvwnyd3cpcxlcvyje1jnjcd4 foreign key (ROLE_ID) references T_ANCS_SYSTEM_ROLEINFO;
alter table T_ANCS_SYSTEM_ROLEFUNCTIONINFO add constraint FKa5d596m2etrlqn00l4hj46k09 foreign key (FUNCTION_ID) references T_ANCS_SYSTEM_FUNCTIONINFO;
alter table T_ANCS_SYSTEM_ROLEINFO add constraint FKyg3jo54ogxh0jy7fnqqe1lgt foreign key (DOMAIN_ID) references T_ANCS_SYSTEM_DOMAININFO;
alter table T_ANCS_SYSTEM_ROLENAVIGATIONINFO add constraint FKksn0a6aaym8ncuqem35v8pnsf foreign key (ROLE_ID) references T_ANCS_SYSTEM_ROLEINFO;
alter table T_ANCS_SYSTEM_ROLENAVIGATIONINFO add constraint FK2h2k8jjo858n2kjwuawdts3t7 foreign key (NAVIGATION_ID) references T_ANCS_SYSTEM_NAVIGATIONINFO;
alter table T_ANCS_SYSTEM_USERDOMAININFO add constraint FKro84eqjbhn8djt1hbcirj60qp foreign key (USER_ID) references T_ANCS_SYSTEM_USERINFO;
alter table T_ANCS_SYSTEM_USERDOMAININFO add constraint FKniwmovi4r97f1iskeebrbh270 foreign key (DOMAIN_ID) references T_ANCS_SYSTEM_DOMAININFO;
alter table T_ANCS_SYSTEM_USERGROUP add constraint FKgev356bipdpy4wgajgyrel0xm foreign key (GROUP_ID) references T_ANCS_SYSTEM_GROUPINFO;
alter table T_ANCS_SYSTEM_USERGROUP add constraint FK1b94fious0fxua34fvfql5h5d foreign key (USER_ID) references T_ANCS_SYSTEM_USERINFO;
alter table T_ANCS_SYSTEM_USERPROFILEINFO add constraint FK85gx81ujy00ep1a8x0yj6y1vy foreign key (USER_ID) references T_ANCS_SYSTEM_USERINFO;
alter table T_ANCS_SYSTEM_USERROLEINFO add constraint FKo6idja9wufauvlrn7fj5yvca foreign key (USER_ID) references T_ANCS_SYSTEM_USERINFO;
alter table T_ANCS_SYSTEM_USERROLEINFO add constraint FKjus422wpdrengio5l52irlq8a foreign key (ROLE_ID) references T_ANCS_SYSTEM_ROLEINFO;
alter table T_ANCS_SYSTEM_WENHAO add constraint FKjggkgfwnmebkh2cpvvioapgmq foreign key (DOMAIN_ID) references T_ANCS_SYSTEM_DOMAININFO;
alter table T_ANCS_SYSTEM_WFORG add constraint FKmcyy9ot0ftaitfmurmsijugky foreign key (GROUP_ID) references T_ANCS_SYSTEM_GROUPINFO;
alter table T_ANCS_SYSTEM_WFORG add constraint FKbou6jjals24nqojb42aw5dcov foreign key (USER_ID) references T_ANCS_SYSTEM_USERINFO;
alter table T_JAVAOA_APP_GANGWU add constraint FK61j8chfns3mweqblucss4qd0l foreign key (USERID) references T_ANCS_SYSTEM_USERINFO;
alter table T_JAVAOA_APP_GANGWU add constraint FKdoxqwosjjxydm6j3uj4o3in8n foreign key (GWID) references T_ANCS_SYSTEM_GANGWEIINFO;
alter table T_JAVAOA_APP_GANGWU add constraint FKohgn5lyykge4sckbdiyc7wpb2 foreign key (GROUP_ID) references T_ANCS_SYSTEM_GROUPINFO;


CREATE TABLE IF NOT EXISTS PORTAL_LDAP_STATUS (
	ID NUMBER(19) PRIMARY KEY,
	MODULE VARCHAR2(50),
	ACTION VARCHAR2(50),
	ARG1 VARCHAR2(4000),
	ARG2 VARCHAR2(4000),
	ARG3 VARCHAR2(4000)
);

CREATE TABLE IF NOT EXISTS T_PORTAL_EMPLOYEE_TEMP (
	C_OID_EMP NUMBER(19) PRIMARY KEY,
	C_NAME VARCHAR2(100),
	C_IDCARD VARCHAR2(30),
	C_EMAIL VARCHAR2(100),
	C_DEPT VARCHAR2(200)
);

-- Oracle's TO_NUMBER (HQL compares TO_NUMBER(userId) in the audit log query)
CREATE ALIAS TO_NUMBER FOR "java.lang.Long.parseLong(java.lang.String)";
