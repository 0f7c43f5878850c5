/*
 * Models the result of an add-users call as a chain of objects. The outer response holds an
 * Openim_users_add_response, which holds a Uid_succ with a list of strings, plus Fail_msg and
 * Uid_fail holders. Every nested class is inner (non-static), so each instance needs an enclosing
 * AliAddUserResp. Callers reach the list through
 * getOpenim_users_add_response().getUid_succ().getString(), checking each step for null.
 */
package com.jalnolor.shecare.http.model;

import java.util.List;

public class AliAddUserResp extends BaseModel {
    public Openim_users_add_response getOpenim_users_add_response() {
        return openim_users_add_response;
    }

    public void setOpenim_users_add_response(Openim_users_add_response openim_users_add_response) {
        this.openim_users_add_response = openim_users_add_response;
    }

    private Openim_users_add_response openim_users_add_response;

    public class Openim_users_add_response{
        private Uid_succ uid_succ;

        public Fail_msg getFail_msg() {
            return fail_msg;
        }

        public Uid_fail getUid_fail() {
            return uid_fail;
        }

        public Uid_succ getUid_succ() {
            return uid_succ;
        }

        public void setFail_msg(Fail_msg fail_msg) {
            this.fail_msg = fail_msg;
        }

        public void setUid_fail(Uid_fail uid_fail) {
            this.uid_fail = uid_fail;
        }

        public void setUid_succ(Uid_succ uid_succ) {
            this.uid_succ = uid_succ;
        }

        private Fail_msg fail_msg;

        private Uid_fail uid_fail;

    }

    public class Uid_succ {

        public List<String> getString() {
            return string;
        }

        public void setString(List<String> string) {
            this.string = string;
        }

        private List<String> string;


    }
    /**
     * Fail_msg and Uid_fail declare no fields, so an instance conveys only whether it is present
     * (non-null), with no detail.
     */
    public class Fail_msg{

    }
    public class Uid_fail{

    }
}
