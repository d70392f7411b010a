#!/usr/bin/env python3
# 生成 src/main/res/raw/match: 星座性格与配对数据库 (SQLite), 供 MatchStarActivity、
# MatchingActivity 和 ViewcharacterActivity 复制到应用的 files 目录后查询.
# 表和列即 StarLuckDatabase.queryCharacterLanguage/queryMatching/queryMatching2 所读的列;
# 星座以编号 0-11 存放 (白羊..双鱼, 同 MyApplication.getZodiacIndexByName).
# 内容按星座的元素 (火土风水) 简单推出, 每次运行结果相同.
# 用法: python3 tools/make_match_db.py [输出文件, 默认 src/main/res/raw/match]
import os
import sqlite3
import sys

ZH = ["白羊", "金牛", "双子", "巨蟹", "狮子", "处女", "天秤", "天蝎", "射手", "魔羯", "水瓶", "双鱼"]
TW = ["牡羊", "金牛", "雙子", "巨蟹", "獅子", "處女", "天秤", "天蠍", "射手", "魔羯", "水瓶", "雙魚"]
# 元素: 0 火, 1 土, 2 风, 3 水 (白羊起依次轮转)
ELEM_ZH = ["火", "土", "风", "水"]
ELEM_TW = ["火", "土", "風", "水"]
TRAIT_ZH = ["热情直率，敢想敢做", "踏实稳重，重视安全感", "思维敏捷，贪新鲜",
            "感情细腻，顾家念旧", "大方自信，爱当主角", "细心认真，追求完美",
            "温和优雅，讲究公平", "意志坚定，爱憎分明", "乐观开朗，向往自由",
            "务实坚韧，目标明确", "独立理性，想法新奇", "浪漫温柔，富有同情心"]
TRAIT_TW = ["熱情直率，敢想敢做", "踏實穩重，重視安全感", "思維敏捷，貪新鮮",
            "感情細膩，顧家念舊", "大方自信，愛當主角", "細心認真，追求完美",
            "溫和優雅，講究公平", "意志堅定，愛憎分明", "樂觀開朗，嚮往自由",
            "務實堅韌，目標明確", "獨立理性，想法新奇", "浪漫溫柔，富有同情心"]


def relation(a, b):
    """0 同元素, 1 相生 (火风、土水), 2 其他"""
    ea, eb = a % 4, b % 4
    if ea == eb:
        return 0
    if {ea, eb} in ({0, 2}, {1, 3}):
        return 1
    return 2


REL_ZH = ["同属{e}象星座，想法相近，很容易理解彼此。",
          "{e}象与{f}象互相成就，相处轻松愉快。",
          "{e}象与{f}象性格差异较大，多些包容和沟通会更好。"]
REL_TW = ["同屬{e}象星座，想法相近，很容易理解彼此。",
          "{e}象與{f}象互相成就，相處輕鬆愉快。",
          "{e}象與{f}象性格差異較大，多些包容和溝通會更好。"]


def ratings(a, b, salt):
    base = [5, 4, 3][relation(a, b)]
    return [max(1, min(5, base - ((a * 3 + b * 5 + k + salt) % 3 == 0))) for k in range(4)]


def main():
    out = sys.argv[1] if len(sys.argv) > 1 else os.path.join(
        os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "res", "raw", "match")
    if os.path.exists(out):
        os.remove(out)
    db = sqlite3.connect(out)
    db.execute("CREATE TABLE character_table (character_star INTEGER, "
               "character_zhlanguage TEXT, character_twlanguage TEXT)")
    db.execute("CREATE TABLE matching_table (match_star1 INTEGER, match_star2 INTEGER, "
               "matching_score TEXT, matching_friendship INTEGER, matching_family INTEGER, "
               "matching_love INTEGER, matching_marriage INTEGER, "
               "matching_zhlanguage TEXT, matching_twlanguage TEXT)")
    db.execute("CREATE TABLE matching2_table (matching_star INTEGER, matching_sex TEXT, "
               "matching_star3 INTEGER, matching_sex2 TEXT, mathing_score2 TEXT, "
               "mathing_love_first INTEGER, mathing_enthusiasm INTEGER, mathing_friend2 INTEGER, "
               "mathing_dream INTEGER, mathing_zhlanguage2 TEXT, mathing_twlanguage2 TEXT)")
    for i in range(12):
        db.execute("INSERT INTO character_table VALUES (?,?,?)", (
            i, "%s座属%s象星座，%s。" % (ZH[i], ELEM_ZH[i % 4], TRAIT_ZH[i]),
            "%s座屬%s象星座，%s。" % (TW[i], ELEM_TW[i % 4], TRAIT_TW[i])))
    for a in range(12):
        for b in range(12):
            r = relation(a, b)
            ez, fz = ELEM_ZH[a % 4], ELEM_ZH[b % 4]
            et, ft = ELEM_TW[a % 4], ELEM_TW[b % 4]
            s = ratings(a, b, 0)
            db.execute("INSERT INTO matching_table VALUES (?,?,?,?,?,?,?,?,?)", (
                a, b, "%s座与%s座 配对指数%d" % (ZH[a], ZH[b], sum(s) * 5),
                s[0], s[1], s[2], s[3],
                "%s座与%s座：" % (ZH[a], ZH[b]) + REL_ZH[r].format(e=ez, f=fz),
                "%s座與%s座：" % (TW[a], TW[b]) + REL_TW[r].format(e=et, f=ft)))
            s = ratings(a, b, 1)
            db.execute("INSERT INTO matching2_table VALUES (?,?,?,?,?,?,?,?,?,?,?)", (
                a, "男", b, "女", "%s男与%s女 配对指数%d" % (ZH[a], ZH[b], sum(s) * 5),
                s[0], s[1], s[2], s[3],
                "%s男与%s女：" % (ZH[a], ZH[b]) + REL_ZH[r].format(e=ez, f=fz),
                "%s男與%s女：" % (TW[a], TW[b]) + REL_TW[r].format(e=et, f=ft)))
    db.commit()
    db.execute("VACUUM")
    db.close()


if __name__ == "__main__":
    main()
