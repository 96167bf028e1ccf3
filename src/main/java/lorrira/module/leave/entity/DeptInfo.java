package lorrira.module.leave.entity;

/**
 * 部门
 */
public class DeptInfo {
}
