/*
 * Eight states cover the teacher's steps, the all-committed and no-participant outcomes,
 * publishing to everyone, and a student writing.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

/**
 * States of a small blackboard window: the teacher's steps from choosing students to reviewing
 * their boards, a board published to all, and a student writing.
 */
public enum SmallBlackboardStatus {
    TEACHER_INIT, // 教师初始
    TEACHER_SELECT, // 教师选择学生
    TEACHER_TO_PUBLISH, // 教师待发布
    TEACHER_REVIEW, // 教师查阅
    ALL_COMMITTED, // 全部已提交
    EMPTY, // 无人参与
    PUBLISH_TO_ALL, // 发布给全体
    STUDENT_WRITING // 学生书写
}
