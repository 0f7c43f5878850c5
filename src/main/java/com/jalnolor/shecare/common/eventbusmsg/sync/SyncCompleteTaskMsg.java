/*
 * Carries the outcome of an action on one task. The fields are public and also have getters and
 * setters, so both routes read and write the same storage. Every int defaults to 0, which is not
 * one of the listed taskType values, and completeDate stays null until it is set.
 */
package com.jalnolor.shecare.common.eventbusmsg.sync;

/**
 * 用户完成任务或删除任务时的消息
 */
public class SyncCompleteTaskMsg {
  // taskid : 完成或删除操作的任务id
  public int taskID;
  // 任务完成时间
  public String completeDate;
  // 任务类型 1无操作，2完成任务，3删除任务
  public int taskType;
  // 是否成功
  public int code;
  // 任务是否删除
  public int taskDelete;

  public int getCode() {
    return code;
  }

  public String getCompleteDate() {
    return completeDate;
  }

  public int getTaskDelete() {
    return taskDelete;
  }

  public int getTaskID() {
    return taskID;
  }

  public int getTaskType() {
    return taskType;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public void setCompleteDate(String completeDate) {
    this.completeDate = completeDate;
  }

  public void setTaskDelete(int taskDelete) {
    this.taskDelete = taskDelete;
  }

  public void setTaskID(int taskID) {
    this.taskID = taskID;
  }

  public void setTaskType(int taskType) {
    this.taskType = taskType;
  }
}
