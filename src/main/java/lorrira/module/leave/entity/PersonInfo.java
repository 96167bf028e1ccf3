package lorrira.module.leave.entity;

/**
 * 人员
 */
public class PersonInfo {
}
