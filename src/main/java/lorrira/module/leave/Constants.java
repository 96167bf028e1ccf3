/*
 * Holds the leave module's shared keys: picker and form-field type strings, action names, and
 * integer request codes for activity results and network calls. It also keeps mutable static
 * fields (choice maps, a type string, a tag, department and user lists, a user name) that any
 * class can read or replace. That state is shared by every screen in the process and persists
 * until something overwrites it.
 */
package lorrira.module.leave;

import lorrira.module.leave.entity.DeptInfo;
import lorrira.module.leave.entity.PersonInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has only static members, so it is used without creating an instance.
 */
public class Constants {
	public static final String MODULE_ID="leave"; 
	
	/**
	 * 单选控件
	 */
	public static final String SINGLE_USER_PICKER = "singleUserPicker";
	/**
	 * 单选控件
	 */
	public static final String SINGLE_DEPT_PICKER = "singleDeptPicker";
	/**
	 * 多选控件
	 */
	public static final String MULTI_USER_PICKER = "multiUserPicker";
	
	/**
	 * 多选部门
	 */
	public static final String MULTI_DEPT_PICKER = "multiDeptPicker";
	/**
	 * 选择用户
	 */
	static final int ACTION_USER_PICKER = 1; 
	/**
	 * 前往首节点
	 */
	static final String ACTION_GOTO_FIRST_NODE = "gotofirstnode";
	/**
	 * 前往上一个节点
	 */
	static final String ACTION_GOTO_PRVUSER_NODE = "gotoprvuser";
	
	/**
	 * 重新指派
	 */
	static final String ACTION_GOTO_REASS_NODE = "GoToReassignment";
	/**
	 * 选择下一个执行者
	 */
	static final String ACTION_GOTO_NEXT_NODE = "GoToNextNode";
	
	/**
	 * 办理提交结果通知
	 */
	public static final String DEAL_SUBMIT_RESULT = "deal_submit_result";
	
	/**
	 * 办理文档的请求码
	 */
	public static final int REQUEST_DEAL_DOC = 0x01;
	/**
	 * 单选部门的结果码
	 */
	public static final int REQUEST_SINGLE_DEPT_PICKER = 0x02;
	
	/**
	 * 多选人员
	 */
	public static final int REQUEST_MULTI_USER_PICKER = 4;
	/**
	 * 单选人员
	 */
	public static final int REQUEST_SINGLE_USER_PICKER = 3;
	
	/**
	 * 文号选择 
	 */
	public static final int REQUEST_DOC_NO_PICKER = 0x05;
	/**
	 * 选取抄送人
	 */
	public static final int REQUEST_COPY_USER_PICKER = 7;
	
	/**
	 * 多选部门
	 */
	public static final int REQUEST_MULTI_DEPT_PICKER = 6;
	/**
	 * 获取根部门
	 */
	public static final int REQUEST_GET_ROOT_DEPT=11;
	/**
	 * 获取部门列表
	 */
	public static final int REQUEST_GET_DEPT_LIST=12;

	/**
	 * 获取部门下用户列表
	 */
	public static final int REQUEST_GET_PERSON_BY_DEPT=13;
	
	/**
	 * 表单字段类型
	 */
	public static final String FORM_FIELD_TYPE_SINGLE_USERPICKER = "singleUserPicker";
	/**
	 * These four values are identical to SINGLE_USER_PICKER, SINGLE_DEPT_PICKER, MULTI_USER_PICKER
	 * and MULTI_DEPT_PICKER. A field type string therefore matches either set of constants.
	 */
	public static final String FORM_FIELD_TYPE_SINGLE_DEPTPICKER="singleDeptPicker";
	public static final String FORM_FIELD_TYPE_MULTI_USERPICKER="multiUserPicker";
	public static final String FORM_FIELD_TYPE_MULTI_DEPTPICKER="multiDeptPicker";
	public static final String FORM_FIELD_TYPE_DATE="date";
	public static final String FORM_FIELD_TYPE_TEXTAREA="textarea";
	public static final String FORM_FIELD_TYPE_INPUT="input";
	public static final String FORM_FIELD_TYPE_RADIO="radio";
	public static final String FORM_FIELD_TYPE_CHECKBOX="checkbox";
	public static final String FORM_FIELD_TYPE_WEN="docNumberPicker";
	public static final String FORM_FIELD_TYPE_POSITION="position";
	public static final String FORM_FIELD_TYPE_PHOTO="photo";
	public static final String FORM_FIELD_TYPE_READ="read";
	public static final String FORM_FIELD_TYPE_SELECT="select";
	public static final String FORM_FIELD_TYPE_File="file";
	
	
	
	/**
	 * The first label carries time parts after the date; the second carries the date alone.
	 */
	public static final String DATE_PICKER_TYPE_1="YYYY-MM-DD-HH-MM";
	public static final String DATE_PICKER_TYPE_2="YYYY-MM-DD";
	
	
	

	/**
	 * final fixes only the reference; the map's entries can still be added or removed from
	 * anywhere. choices_temp and choices_user are not final, so they can also be replaced
	 * outright.
	 */
	public static final HashMap<String, String> choices=new HashMap<String, String>();
	public static HashMap<String, String> choices_temp=new HashMap<String, String>();
	public static HashMap<String, String> choices_user=new HashMap<String, String>();
	//中间用户选择的信息处理
	public static String type = "";
	/**
	 * -1 is its starting value before any screen assigns it.
	 */
	public static int tag = -1;
 	/**
 	 * Created once when the class loads and shared by all callers, so contents written by one
 	 * screen are still there when the next screen reads it.
 	 */
 	public static DeptInfo sorDeptList =new DeptInfo();
	/**
	 * Starts empty; entries added here remain until a caller clears or replaces the list.
	 */
	public static List<DeptInfo> jiorDeptMap = new ArrayList<DeptInfo>();
	public static List<PersonInfo> userList = new ArrayList<PersonInfo>();

	public static final String TODO_ITEM_RESULT = "todoitem_deal_result";
	
	/**
	 * All request codes in this class are distinct from one another. A caller can therefore tell
	 * results apart by code alone.
	 */
	public static final int REQUEST_GET_TODO_LIST=123123;
	public static final int REQUEST_GET_DONE_LIST=123124;
	public static final int REQUEST_GET_DETAIL=123125;
	public static final int REQUEST_OPEN_PROCESS=123126;
	public static final int REQUEST_RUN_PROCESS=123127;
	public static final int REQUEST_MY_REMARK=123128;
	/**
	 * A separate code from REQUEST_MY_REMARK, whose value is 123128.
	 */
	public static final int REQUEST_TODO_ITEM_DETAIL=123128111;
	public static final int REQUEST_GET_TODO_TYPE=123129;
	
	
	//用户选择界面返回
	public static final int USER_CHOICE_NODULE=0;
	/**
	 * 基本信息 用户名
	 */
	public static String USER_NAME;
	/**
	 * Each ACTION_ name here has a REQUEST_ code with the same suffix.
	 */
	public static final String ACTION_GET_ROOT_DEPT="getRootDepartment";
	public static final String ACTION_GET_DEPT_LIST="getDepartmentTree";
	public static final String ACTION_GET_PERSON_BY_DEPT="getUserByDepartment";
	public static final String ACTION_GET_DETAIL="getDetail";
	public static final String ACTION_OPEN_PROCESS="openProcess";
	public static final String ACTION_RUN_PROCESS="runProcess";
	public static final String ACTION_GET_DOCNUMWORD="getDocNumWord";
	public static final String ACTION_GET_DOCNUMCATEGORY="getDocNumCategory";
	public static final String ACTION_GET_DOCNUMSERIALNO="getDocNumSerialNo";
	
	/**
	 * The numbers do not follow the declaration order: CATEGORY is the lowest of the three and
	 * SERIALNO the highest.
	 */
	public static final int REQUEST_GET_DOCNUMWORD=113627;
	public static final int REQUEST_GET_DOCNUMCATEGORY=113626;
	public static final int REQUEST_GET_DOCNUMSERIALNO=113628;
	
	
	public static final String MODULE_NORMAL="mobileapi";
	public static final String MODULE_DEPT_ID="jlyoa_department";//根部门ID
	/**
	 * 基本路径
	 */
	public static final String BASE_PATH ="protect"; 
	
}
