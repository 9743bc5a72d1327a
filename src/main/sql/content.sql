-- The content database that ChapterDatabase copies from the asset icon_fonts.ttf.
-- A practice's text is stored reversed, as ViewActivity reads it: new_content holds a page of
-- HTML; when it is empty, content holds an image's base64.
CREATE TABLE books (id INTEGER PRIMARY KEY, name TEXT NOT NULL, image TEXT NOT NULL, sort INTEGER NOT NULL);
CREATE TABLE chapters (id INTEGER PRIMARY KEY, book_id INTEGER NOT NULL, name TEXT NOT NULL, nic_name TEXT NOT NULL, free INTEGER NOT NULL, sort INTEGER NOT NULL);
CREATE TABLE practices (id INTEGER PRIMARY KEY, chapter_id INTEGER NOT NULL, page_number INTEGER NOT NULL, name TEXT NOT NULL, content TEXT, new_content TEXT);
-- Book 0, named _, holds the chapters that have videos; the book list leaves it out.
INSERT INTO books VALUES (0, '_', '', 0);
INSERT INTO books VALUES (1, 'ریاضی هفتم', 'book1.png', 1);
INSERT INTO books VALUES (2, 'زبان انگلیسی هفتم', 'book2.png', 2);
INSERT INTO books VALUES (3, 'علوم هفتم', 'book3.png', 3);
INSERT INTO chapters VALUES (1, 1, 'فصل اول', 'راهبردهای حل مسئله', 1, 1);
INSERT INTO chapters VALUES (2, 1, 'فصل دوم', 'عددهای صحیح', 0, 2);
INSERT INTO chapters VALUES (3, 2, 'درس اول', 'My National Heroes', 1, 1);
INSERT INTO chapters VALUES (4, 3, 'فصل اول', 'تجربه و تفکر', 1, 1);
INSERT INTO chapters VALUES (5, 0, 'فیلم های فصل اول', 'راهبردهای حل مسئله', 1, 1);
INSERT INTO chapters VALUES (6, 0, 'فیلم های فصل دوم', 'عددهای صحیح', 0, 2);
INSERT INTO practices VALUES (1, 1, 12, 'کار در کلاس', '', '>elbat/<>rt/<>dt/<۲>dt<>dt/<۱>dt<>rt<>elbat<>p/<1 لصف 21 هحفص سالک رد راک خساپ>p<');
INSERT INTO practices VALUES (2, 1, 14, 'تمرین', '==gggJkrE5URJBAAAAg0MSDBu/vRnAAIebwgRBK1oVjGNY0gRBK1hhoKdC5f4Pm24RVQEl0HAAAAvqaFvBAAAIACYAAAAgBAAAgUEhUSNAAAAogGK0wROBVi', '');
INSERT INTO practices VALUES (3, 1, 10, 'فعالیت', '', '>elbat/<>rt/<>dt/<۲>dt<>dt/<۱>dt<>rt<>elbat<>p/<1 لصف 01 هحفص تیلاعف خساپ>p<');
INSERT INTO practices VALUES (4, 2, 12, 'کار در کلاس', '', '>elbat/<>rt/<>dt/<۲>dt<>dt/<۱>dt<>rt<>elbat<>p/<2 لصف 21 هحفص سالک رد راک خساپ>p<');
INSERT INTO practices VALUES (5, 2, 14, 'تمرین', '==gggJkrE5URJBAAAAg0MSDBu/vRnAAIebwgRBK1oVjGNY0gRBK1hhoKdC5f4Pm24RVQEl0HAAAAvqaFvBAAAIACYAAAAgBAAAgUEhUSNAAAAogGK0wROBVi', '');
INSERT INTO practices VALUES (6, 2, 10, 'فعالیت', '', '>elbat/<>rt/<>dt/<۲>dt<>dt/<۱>dt<>rt<>elbat<>p/<2 لصف 01 هحفص تیلاعف خساپ>p<');
INSERT INTO practices VALUES (7, 3, 12, 'کار در کلاس', '', '>elbat/<>rt/<>dt/<۲>dt<>dt/<۱>dt<>rt<>elbat<>p/<3 لصف 21 هحفص سالک رد راک خساپ>p<');
INSERT INTO practices VALUES (8, 3, 14, 'تمرین', '==gggJkrE5URJBAAAAg0MSDBu/vRnAAIebwgRBK1oVjGNY0gRBK1hhoKdC5f4Pm24RVQEl0HAAAAvqaFvBAAAIACYAAAAgBAAAgUEhUSNAAAAogGK0wROBVi', '');
INSERT INTO practices VALUES (9, 3, 10, 'فعالیت', '', '>elbat/<>rt/<>dt/<۲>dt<>dt/<۱>dt<>rt<>elbat<>p/<3 لصف 01 هحفص تیلاعف خساپ>p<');
INSERT INTO practices VALUES (10, 4, 12, 'کار در کلاس', '', '>elbat/<>rt/<>dt/<۲>dt<>dt/<۱>dt<>rt<>elbat<>p/<4 لصف 21 هحفص سالک رد راک خساپ>p<');
INSERT INTO practices VALUES (11, 4, 14, 'تمرین', '==gggJkrE5URJBAAAAg0MSDBu/vRnAAIebwgRBK1oVjGNY0gRBK1hhoKdC5f4Pm24RVQEl0HAAAAvqaFvBAAAIACYAAAAgBAAAgUEhUSNAAAAogGK0wROBVi', '');
INSERT INTO practices VALUES (12, 4, 10, 'فعالیت', '', '>elbat/<>rt/<>dt/<۲>dt<>dt/<۱>dt<>rt<>elbat<>p/<4 لصف 01 هحفص تیلاعف خساپ>p<');
