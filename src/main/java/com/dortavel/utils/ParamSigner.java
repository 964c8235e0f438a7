/*
 * Builds a signed parameter string: "first|second", the permutation index and a checksum of the
 * second parameter are each RSA-encrypted to Base64, then placed with the plain curTime in an
 * order set by one of 24 permutations and joined by "|". computePatternSum makes the checksum by
 * adding or subtracting each digit according to the sign pattern at the same index, so
 * signPatterns and permutations must both keep 24 entries and are indexed from 1.
 */
package com.dortavel.utils;

import com.dortavel.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ParamSigner {

    /**
     * One sign per digit position; entry index-1 serves index 1 to 24.
     */
    private static  String[] signPatterns = {"++-+-+-+-+","++--+--+--","++---+---+","+++-++-++-","+++--++--+","++++---+++","+++++-++++","+++++--+++",
                                             "+++++---++","+++++----+","++++++-+++","+++++++-++","-++++++--+","-++++++---","--+-+-+-+-","--++-++-++",
                                             "--+++-+++-","---+--+--+","---++--++-","----+++---","-----+----","-----++---","-----+++--","-----++++-"};


    /**
     * 计算10位变量中每个元素+或-的结果
     *
     * @param originStr 初始10位整数
     * @param index     计算公式index
     * @return 10位整数运算后的总和
     */
    private static int computePatternSum(String originStr, int index){

        // An index out of range gives a sum of 0 instead of throwing.
        if(index < 1 || index > signPatterns.length){
            return 0;
        }

        String[] patterns = signPatterns[index - 1].split("");   //将signPatterns某一种情况的排列方式加减拆分成数组
        String originStrs = originStr.trim();
        String[] originStrArray = originStrs.split("");     //将原整数拆分成数组

        int sum = 0;

        // Example with pattern 1 "++-+-+-+-+" and "0123456789": 0+1-2+3-4+5-6+7-8+9 = 5. A
        // non-digit character makes parseInt throw, and more digits than signs makes patterns[i]
        // throw; encryptParams catches both.
        for(int i = 0;i < originStrArray.length;i++){
            if(!StringUtils.isEmpty(originStrArray[i])){
                int num = Integer.parseInt(originStrArray[i]);   //某个位置元素
                String flag = patterns[i];
                switch (flag){      //符号
                    case "+":
                        sum += num;
                        break;
                    case "-":
                        sum -= num;
                        break;
                    default:
                        break;
                }
            }
        }

        return sum;
    }

    public static String encryptParams(String firstParam, String secondParam,String curTime, int permsIndex, String publicKey) {

        // The PEM marker text is stripped before the key reaches RsaUtils.
        String resultPublicKey = publicKey.replace("-----BEGIN PUBLIC KEY-----","").replace("-----END PUBLIC KEY-----","");

        String encryptFirstParam = "";
        String encryptCurTime = "";
        String encryptSign = "";
        List<String> resultList = new ArrayList<>();

        // An index outside 1 to 24 returns "" without encrypting anything.
        if (permsIndex >= 1 && permsIndex <= permutations.length) {

            try
            {
                //加密处理第一个参数与第二个参数，中间用 | 分隔
                encryptFirstParam = RsaUtils.encryptRsaToBase64(firstParam + "|" + secondParam,resultPublicKey);

                //加密顺序变量
                encryptCurTime = RsaUtils.encryptRsaToBase64(String.valueOf(permsIndex),resultPublicKey);

                //加密toke校验值
                int sum = computePatternSum(secondParam,permsIndex);
                encryptSign = RsaUtils.encryptRsaToBase64(String.valueOf(sum),resultPublicKey);;

            } catch (Exception e)
            {
                e.printStackTrace();
                // Any failure in encryption or the checksum yields "", never a partial string.
                return "";
            }


            /**
             * 切割当前的select array数组成字符串数组
             */
            String[] patterns = permutations[permsIndex - 1].split("");

            // Digits 1 to 4 place the first-parameter cipher, the plain curTime, the encrypted
            // permsIndex and the checksum cipher; index 3, "1324", gives
            // encFirst|encIndex|curTime|encSign.
            for (int i = 0 ; i<patterns.length;i++){
                switch (patterns[i]){
                    case "1": {
                        resultList.add(encryptFirstParam);

                        break;
                    }
                    case "2": {
                        resultList.add(curTime);

                        break;
                    }
                    case "3": {
                        resultList.add(encryptCurTime);

                        break;
                    }
                    case "4": {
                        resultList.add(encryptSign);

                        break;
                    }
                    default:
                        break;

                }
            }

            StringBuffer  stringBuffer = new StringBuffer();
            int size = resultList.size();
            // "|" goes between items, never after the last one.
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    String item = resultList.get(i);
                    if (i == size - 1) {

                        stringBuffer.append(item);
                    } else {
                        stringBuffer.append(item);
                        stringBuffer.append("|");
                    }

                }
            }

            return stringBuffer.toString();

        }
        return "";

    }

    /**
     * All 24 orderings of the four fields in sorted order; the same index also picks the sign
     * pattern.
     */
    static String[] permutations = {"1234", "1243", "1324", "1342", "1423", "1432",
                                        "2134", "2143", "2314", "2341", "2413", "2431",
                                        "3124", "3142", "3214", "3241", "3412", "3421",
                                        "4123", "4132", "4213", "4231", "4312", "4321"};

}
