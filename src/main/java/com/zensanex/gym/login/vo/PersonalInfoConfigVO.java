/*
 * Lazily built singleton of two fixed lookup tables, occupations and genders, each kept as a code
 * list and a display-text list at matching indices. The index finders compare case-insensitively
 * and return -1 on no match. The converters use them to map a code to its text or back, and give
 * null when nothing matches.
 */
package com.zensanex.gym.login.vo;

import java.util.ArrayList;

public class PersonalInfoConfigVO {

    private static PersonalInfoConfigVO mInstance;

    /**
     * Parallel to arrVocationDes: position i in one pairs with position i in the other, so both
     * must be changed together.
     */
    private ArrayList<String> arrVocation;
    private ArrayList<String> arrVocationDes;

    /**
     * Parallel to arrGenderDes in the same way: index 0 is MALE/男, index 1 is FEMALE/女.
     */
    private ArrayList<String> arrGender;
    private ArrayList<String> arrGenderDes;

    public static PersonalInfoConfigVO sharedInstance() {
        if (mInstance == null) {
            mInstance = new PersonalInfoConfigVO();

            mInstance.arrVocation = new ArrayList<>();
            mInstance.arrVocationDes = new ArrayList<>();

            mInstance.arrGender = new ArrayList<>();
            mInstance.arrGenderDes = new ArrayList<>();

            // The order of these twelve codes must match the twelve descriptions below.
            mInstance.arrVocation.add("IT");
            mInstance.arrVocation.add("MEDIA");
            mInstance.arrVocation.add("FACTORY");
            mInstance.arrVocation.add("FINANCE");
            mInstance.arrVocation.add("SERVICE");
            mInstance.arrVocation.add("BUILDING");
            mInstance.arrVocation.add("TRADE");
            mInstance.arrVocation.add("BUSINESS");
            mInstance.arrVocation.add("ENERGY");
            mInstance.arrVocation.add("LOGISTICS");
            mInstance.arrVocation.add("AGRICULTURE");
            mInstance.arrVocation.add("EDUCATION");

            mInstance.arrVocationDes.add("IT");
            mInstance.arrVocationDes.add("传媒");
            mInstance.arrVocationDes.add("制造");
            mInstance.arrVocationDes.add("金融业");
            mInstance.arrVocationDes.add("服务业");
            mInstance.arrVocationDes.add("土木工程");
            mInstance.arrVocationDes.add("贸易");
            mInstance.arrVocationDes.add("商业服务");
            mInstance.arrVocationDes.add("能源");
            mInstance.arrVocationDes.add("物流");
            mInstance.arrVocationDes.add("农业");
            mInstance.arrVocationDes.add("教育");

            mInstance.arrGender.add("MALE");
            mInstance.arrGender.add("FEMALE");
            mInstance.arrGenderDes.add("男");
            mInstance.arrGenderDes.add("女");
        }

        return mInstance;
    }

    /**
     * Getters hand out the live lists, so an edit by one caller changes the tables for every user
     * of the singleton.
     */
    public ArrayList<String> getArrVocation() {
        return arrVocation;
    }

    public ArrayList<String> getArrVocationDes() {
        return arrVocationDes;
    }

    public ArrayList<String> getArrGender() {
        return arrGender;
    }

    public ArrayList<String> getArrGenderDes() {
        return arrGenderDes;
    }

    public int indexOfVocation(String vocation) {
        for (int i = 0; i < arrVocation.size(); i++) {
            // equalsIgnoreCase returns false for null, so a null argument yields -1; "finance"
            // matches FINANCE at index 3.
            if (arrVocation.get(i).equalsIgnoreCase(vocation)) {
                return i;
            }
        }

        return -1;
    }

    public int indexOfVocationDes(String vocationDes) {
        for (int i = 0; i < arrVocationDes.size(); i++) {
            if (arrVocationDes.get(i).equalsIgnoreCase(vocationDes)) {
                return i;
            }
        }

        return -1;
    }

    public int indexOfGender(String gender) {
        for (int i = 0; i < arrGender.size(); i++) {
            if (arrGender.get(i).equalsIgnoreCase(gender)) {
                return i;
            }
        }

        return -1;
    }

    public int indexOfGenderDes(String genderDes) {
        for (int i = 0; i < arrGenderDes.size(); i++) {
            if (arrGenderDes.get(i).equalsIgnoreCase(genderDes)) {
                return i;
            }
        }

        return -1;
    }

    public String vocation(String vocationDes) {
        int index = indexOfVocationDes(vocationDes);
        // Example: vocation("物流") finds index 9 and returns LOGISTICS; unknown text gives null.
        return index >= 0 ? arrVocation.get(index) : null;
    }

    public String vocationDes(String vocation) {
        int index = indexOfVocation(vocation);
        // Example: vocationDes("it") matches IT at index 0 and returns the text IT.
        return index >= 0 ? arrVocationDes.get(index) : null;
    }

    public String gender(String genderDes) {
        int index = indexOfGenderDes(genderDes);
        // Example: gender("女") finds index 1 and returns FEMALE.
        return index >= 0 ? arrGender.get(index) : null;
    }

    public String genderDes(String gender) {
        // genderDes("male") returns 男; anything but the two codes, null included, returns null.
        int index = indexOfGender(gender);
        return index >= 0 ? arrGenderDes.get(index) : null;
    }
}
