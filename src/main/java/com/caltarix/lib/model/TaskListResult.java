/*
 * Specializes PagedResult with TaskItem entries and adds getTasks, which returns the inherited
 * getList result under a task-specific name. Each TaskItem maps the server's tm-prefixed keys,
 * plus id, op, opid, money and point, onto readable field names. All fields except point are
 * read-only after parsing, and missing keys leave 0 or null.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TaskListResult extends PagedResult<TaskListResult.TaskItem> {

    /**
     * Delegates to getList, so it returns exactly what PagedResult gives, including null if that
     * is what getList returns.
     */
    public List<TaskItem> getTasks() {
        return getList();
    }

    public static class TaskItem implements Serializable {

        @SerializedName("id")
        private long taskId;

        @SerializedName("tmPic")
        private String picture;

        @SerializedName("tmTitle")
        private String title;

        @SerializedName("tmName")
        private String name;

        @SerializedName("tmReward")
        private String reward;

        /**
         * type, plan, endCondition and status are kept as raw longs; this class assigns no meaning
         * to their values.
         */
        @SerializedName("tmType")
        private long type;

        @SerializedName("tmPlan")
        private long plan;

        @SerializedName("tmEndCondition")
        private long endCondition;

        @SerializedName("tmStatus")
        private long status;

        /**
         * operation comes from op as text and operationId from opid as a long, and the two are
         * read separately.
         */
        @SerializedName("op")
        private String operation;

        @SerializedName("opid")
        private long operationId;
        @SerializedName("money")
        private int money;

        @SerializedName("point")
        private int point;

        public int getPoint() {
            return point;
        }

        /**
         * The only setter, so point is the one field that can change after parsing; the new value
         * also shows in toString.
         */
        public void setPoint(int point) {
            this.point = point;
        }
        public long getTaskId() {
            return taskId;
        }

        public String getPicture() {
            return picture;
        }

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getReward() {
            return reward;
        }

        public long getType() {
            return type;
        }

        public long getPlan() {
            return plan;
        }

        public long getEndCondition() {
            return endCondition;
        }

        public long getStatus() {
            return status;
        }

        public String getOperation() {
            return operation;
        }

        public long getOperationId() {
            return operationId;
        }

        public int getMoney() {
            return money;
        }

        /**
         * Labels each value with its JSON key, for example tmStatus for status and opid for
         * operationId.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "id=" + taskId +
                    ", tmPic='" + picture + '\'' +
                    ", tmTitle='" + title + '\'' +
                    ", tmName='" + name + '\'' +
                    ", tmReward='" + reward + '\'' +
                    ", tmType=" + type +
                    ", tmPlan=" + plan +
                    ", tmEndCondition=" + endCondition +
                    ", tmStatus=" + status +
                    ", op='" + operation + '\'' +
                    ", opid=" + operationId +
                    ", money=" + money +
                    ", point=" + point +
                    '}';
        }
    }
}
